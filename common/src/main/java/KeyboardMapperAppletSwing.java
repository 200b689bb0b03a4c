import javax.swing.JApplet;

/**
 * The key mapper for applets: the same panel, made with the applet it is added to; closing it
 * gives the focus back to the applet.
 */
public class KeyboardMapperAppletSwing extends KeyboardMapperSwing {

  private static final long serialVersionUID = 1L;

  /**
   * The applet is not kept; all set-up, including giving the focus back, comes from the base
   * constructor.
   */
  public KeyboardMapperAppletSwing(JApplet applet) {
    super();
  }
}
