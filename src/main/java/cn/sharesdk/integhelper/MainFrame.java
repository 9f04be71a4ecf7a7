/*
 * A Swing window that collects a project name, a package name, one checkbox per platform and a
 * quick-share option, then hands them to a ResultHandler. setPlatforms and setResultHandler must
 * be called before show, because initialize runs later on the event thread and reads platNames to
 * size the window and build the checkboxes. Checkbox i stands for platNames[i], so the boolean
 * array passed to onResult follows the caller's platform order. After a successful run, a dialog
 * is shown and the JVM exits.
 */
package cn.sharesdk.integhelper;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class MainFrame {
	/**
	 * Number of platform checkboxes per grid row.
	 */
	private static final int LINE_SIZE = 4;
	
	private JFrame frmSharesdk;
	private JTextField tfProjName;
	private JTextField tfPckName;
	private JCheckBox[] cbPlatforms;
	private JCheckBox cbIntegOks;
	private ResultHandler handler;
	private String[] platNames;
	
	public void setPlatforms(String[] platforms) {
		this.platNames = platforms;
	}
	
	public void setResultHandler(ResultHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * Launch the application.
	 */
	public void show() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				initialize();
				frmSharesdk.setVisible(true);
			}
		});
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// Ceiling division: 10 platforms give 2 full rows plus 1 partial row, so 3 rows.
		int lines = platNames.length / LINE_SIZE;
		if (platNames.length % LINE_SIZE > 0) {
			lines++;
		}
		// Adds 24 px for each row beyond eight, for example 10 rows gives 48. The same value grows
		// the frame, grows the panel and moves the bottom controls down.
		int extra = (lines - 8) * 24;
		if (extra <= 0) {
			extra = 0;
		}
		
		frmSharesdk = new JFrame();
		frmSharesdk.getContentPane().setBackground(Color.WHITE);
		frmSharesdk.setTitle("ShareSDK");
		frmSharesdk.setBounds(0, 0, 480, 360 + extra);
		// Passing null centres the frame on the screen.
		frmSharesdk.setLocationRelativeTo(null);
		frmSharesdk.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmSharesdk.setResizable(false);
		// With a null layout, every component is placed by its explicit setBounds.
		frmSharesdk.getContentPane().setLayout(null);
		
		JLabel lblProjectName = new JLabel("\u9879\u76EE\u540D\u79F0\uFF1A");
		lblProjectName.setBackground(Color.WHITE);
		lblProjectName.setFont(new Font("\u5B8B\u4F53", Font.PLAIN, 14));
		lblProjectName.setBounds(10, 10, 70, 22);
		frmSharesdk.getContentPane().add(lblProjectName);
		
		tfProjName = new JTextField();
		tfProjName.setText("Sample");
		tfProjName.setFont(new Font("\u5B8B\u4F53", Font.PLAIN, 14));
		tfProjName.setBounds(80, 10, 384, 22);
		// Selects all the text on focus, so typing replaces the default value.
		tfProjName.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfProjName.setSelectionStart(0);
				tfProjName.setSelectionEnd(tfProjName.getText().length());
			}
		});
		frmSharesdk.getContentPane().add(tfProjName);
		
		JLabel lblPackageName = new JLabel("\u9879\u76EE\u5305\u540D\uFF1A");
		lblPackageName.setFont(new Font("\u5B8B\u4F53", Font.PLAIN, 14));
		lblPackageName.setBackground(Color.WHITE);
		lblPackageName.setBounds(10, 42, 70, 22);
		frmSharesdk.getContentPane().add(lblPackageName);
		
		tfPckName = new JTextField();
		tfPckName.setText("cn.sharesdk.demo");
		tfPckName.setFont(new Font("\u5B8B\u4F53", Font.PLAIN, 14));
		tfPckName.setBounds(80, 42, 384, 22);
		tfPckName.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfPckName.setSelectionStart(0);
				tfPckName.setSelectionEnd(tfPckName.getText().length());
			}
		});
		frmSharesdk.getContentPane().add(tfPckName);
		
		JLabel lblNewLabel = new JLabel("\u8BF7\u52FE\u9009\u8981\u96C6\u6210\u7684\u5E73\u53F0:");
		lblNewLabel.setFont(new Font("\u5B8B\u4F53", Font.PLAIN, 14));
		lblNewLabel.setBounds(10, 74, 140, 22);
		frmSharesdk.getContentPane().add(lblNewLabel);
		
		final JPanel panel = new JPanel();
		panel.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel.setBackground(Color.WHITE);
		panel.setBounds(10, 96, 454, 193 + extra);
		frmSharesdk.getContentPane().add(panel);
		
		GridBagLayout gbLayout = new GridBagLayout();
		gbLayout.columnWidths = new int[2];
		gbLayout.rowHeights = new int[2];
		gbLayout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbLayout);
		
		cbPlatforms = new JCheckBox[platNames.length];
		for (int i = 0, size = cbPlatforms.length; i < size; i++) {
			cbPlatforms[i] = new JCheckBox(platNames[i]);
			cbPlatforms[i].setFont(new Font("\u5B8B\u4F53", Font.PLAIN, 14));
			cbPlatforms[i].setBackground(Color.WHITE);
			// Every platform starts checked.
			cbPlatforms[i].setSelected(true);
			GridBagConstraints gbc = new GridBagConstraints();
			// Fills rows left to right: index 5 goes to column 1, row 1.
			gbc.gridx = i % LINE_SIZE;
			gbc.gridy = i / LINE_SIZE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 1;
			panel.add(cbPlatforms[i], gbc);
		}
		
		cbIntegOks = new JCheckBox("\u96C6\u6210\u5FEB\u6377\u5206\u4EAB");
		cbIntegOks.setSelected(true);
		cbIntegOks.setBackground(Color.WHITE);
		cbIntegOks.setFont(new Font("\u5B8B\u4F53", Font.PLAIN, 14));
		cbIntegOks.setBounds(10, 295 + extra, 109, 22);
		frmSharesdk.getContentPane().add(cbIntegOks);
		
		JButton btnOk = new JButton("\u786E\u5B9A");
		btnOk.setFont(new Font("\u5B8B\u4F53", Font.PLAIN, 14));
		btnOk.setBounds(371, 295 + extra, 93, 23);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// integPlat[i] mirrors cbPlatforms[i], which keeps it index-aligned with
				// platNames.
				boolean[] integPlat = new boolean[cbPlatforms.length];
				boolean noneSelected = true;
				for (int i = 0, size = cbPlatforms.length; i < size; i++) {
					integPlat[i] = cbPlatforms[i].isSelected();
					if (integPlat[i]) {
						noneSelected = false;
					}
				}
				
				// At least one platform must be checked; otherwise a message is shown and the
				// window stays open.
				if (noneSelected) {
					String message = "请至少选择一个社交平台";
					JOptionPane.showMessageDialog(frmSharesdk, message);
				} else {
					if (handler != null) {
						// onResult does its file work synchronously on the event thread. An
						// exception it throws leaves this listener, so the success message and
						// exit below are reached only when it returns normally.
						frmSharesdk.setVisible(false);
						handler.onResult(tfProjName.getText(), tfPckName.getText(),
								cbIntegOks.isSelected(), integPlat);
					}
					String message = "集成Share SDK所需的文件已经复制到目录“" + tfProjName.getText()
									+ "”中，请复制其中的文件到您的项目中覆盖";
					JOptionPane.showMessageDialog(frmSharesdk, message);
					// showMessageDialog is modal, so the process ends only after the user closes
					// the dialog.
					System.exit(0);
				}
			}
		});
		frmSharesdk.getContentPane().add(btnOk);
	}
	
}
