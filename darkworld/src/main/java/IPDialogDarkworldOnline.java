import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

class IPDialogDarkworldOnline extends JDialog implements ActionListener {
	private static final long serialVersionUID = 9130857463984686566L;
	String ip="127.0.0.1";
	String name;
	JLabel la1;
	JTextField tf;
	JLabel la2;
	JTextField tfn;
	JButton b;
	public IPDialogDarkworldOnline(DarkworldOnlineClient father) {
		super(father,"Enter Game IP",true);
		pack();
		setSize(340,240);
		setLayout(null);
		la1 = new JLabel("gamehost ip: ");
		tf = new JTextField("127.0.0.1");
		la2 = new JLabel("your nickname: ");
		tfn = new JTextField("");
		b = new JButton("ok");
		add(la1);
		add(tf);
		add(la2);
		add(tfn);
		add(b);
		la1.setBounds(10,40,280,27);
		tf.setBounds(10,70,280,27);
		la2.setBounds(10,100,280,27);
		tfn.setBounds(10,130,280,27);
		b.setBounds(10,160,280,27);
		// The window's close box does nothing, so pressing OK is the way to dismiss the dialog and
		// fill in the fields.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		b.addActionListener(this);
		setVisible(true);
	}
	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == b) {
			ip = tf.getText();
			name = tfn.getText();
			setVisible(false);
		}
	}
}
