/**
 * Message box of MadWarsApplication, the same as the applet's.
 */
class OboxMadWars extends OboxMadWarsApplet {
	private static final long serialVersionUID = 1L;

	public OboxMadWars(String s) {
		// Adds nothing of its own; layout and closing come from the parent.
		super(s);
	}
}
