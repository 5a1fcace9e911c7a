/*
 * List-style accessors in which addElement and elementAt forward to add and get, plus a main that
 * appends serialized objects to a file and prints the file's length between steps.
 */
package jp.galnovo.documentparser.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import jp.galnovo.documentparser.pdf.parser.PDF;

/*
 * 
 * Objectスタッカー
 * 
 */
public class ObjectStacker {

	/**
	 * Used by main as the number of copies of the first PDF it appends.
	 */
	public static final int onMemory = 5;

	public Object get(int index) {
		return null;
	}

	public Object set(int index, Object element) {
		return null;
	}

	public void add(Object element) {
	}

	public void addElement(Object element) {
		add(element);
	}

	public Object elementAt(int index) {
		return get(index);
	}

	public int size() {
		return 0;
	}

	/**
	 * Writes a String through one stream, builds seven PDF objects from the same path, then
	 * appends the first PDF onMemory times.
	 */
	public static void main(String[] args) throws Exception {
		File f = new File("c:/obj.obj");
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f, true));
		oos.writeObject("jjjjjj");
		System.out.println(f.length());
		PDF[] p = new PDF[] {
		        new PDF(
		                "c:/V14.pdf"),
		        new PDF(
		                "c:/V14.pdf"),
		        new PDF(
		                "c:/V14.pdf"),
		        new PDF(
		                "c:/V14.pdf"),
		        new PDF(
		                "c:/V14.pdf"),
		        new PDF(
		                "c:/V14.pdf"),
		        new PDF(
		                "c:/V14.pdf")};
		System.out.println(f.length());
		oos.close();
		for (int i = 0; i < ObjectStacker.onMemory; i++) {
			// Each ObjectOutputStream opened in append mode writes its own stream header, so the
			// file ends up holding several serialization streams one after another.
			oos = new ObjectOutputStream(new FileOutputStream(f, true));
			oos.writeObject(p[0]);
			oos.close();
		}
		System.out.println(f.length());
		System.out.println(f.length());
		oos.close();
		System.out.println(f.length());
	}
}
