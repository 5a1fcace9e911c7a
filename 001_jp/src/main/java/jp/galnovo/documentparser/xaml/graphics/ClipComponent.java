/*
 * GraphicsComponent subtype adding nothing; both constructors only forward to the superclass.
 */
package jp.galnovo.documentparser.xaml.graphics;

public class ClipComponent extends GraphicsComponent {

    public ClipComponent() {
        super();
    }

    /**
     * @param pXamlManager
     */
    public ClipComponent(Object pXamlManager) {
        super(pXamlManager);
    }

}
