/*
 * Starts the utility with parameters built from one empty argument; if that or the VftUtility
 * constructor throws, it prints the trace and help and exits with -1.
 */
package jp.galnovo.documentparser.fonts.vftutility;

public class VftUtilityUI extends VftUtility 
{

	public VftUtilityUI(VftUtilityParameters param) throws Throwable
	{
		super(param);
	}
	
	public static void main(String[] args) 
	{
		VftUtilityParameters param = null;
		VftUtility vftUtil = null;
		
		try
		{
			param = new VftUtilityParameters(new String[]{""});
			vftUtil = new VftUtility(param);
		}
		catch (Throwable th)
		{
			th.printStackTrace();
			VftUtilityParameters.printHelp();
			System.exit(-1);
		}
	}

}
