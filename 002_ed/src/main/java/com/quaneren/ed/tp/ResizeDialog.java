/*
 * Shows a modal dialog where the user picks a new width and height, either from a fixed list of
 * square presets or by typing two integers. The constructor builds the layout through jbInit,
 * fills the combo box and centres the window. Giving focus to either text field switches the radio
 * group to the typed option. OK checks typed numbers before setting the approved flag and hiding;
 * Cancel hides without setting it. After the dialog closes, callers read isApproved and then
 * getNewSize, which parses whichever source the selected radio button names.
 */
package com.quaneren.ed.tp;

import com.quaneren.ed.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <p>Description: The dialog for providing the resized information by the
 * user</p>
 */
public class ResizeDialog extends JDialog {

  // UI Variables
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JPanel jPanel4 = new JPanel();
  private JPanel jPanel5 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel6 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JPanel jPanel7 = new JPanel();
  private JPanel jPanel8 = new JPanel();
  private JRadioButton userDefineRadioButton = new JRadioButton();
  private JPanel jPanel9 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JTextField heightTextField = new JTextField();
  private JTextField widthTextField = new JTextField();
  private JPanel jPanel10 = new JPanel();
  private JLabel jLabel2 = new JLabel();
  private JPanel jPanel11 = new JPanel();
  private GridLayout gridLayout2 = new GridLayout();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JRadioButton presetRadioButton = new JRadioButton();
  private GridLayout gridLayout3 = new GridLayout();
  private GridLayout gridLayout4 = new GridLayout();
  private GridLayout gridLayout5 = new GridLayout();
  private JPanel jPanel12 = new JPanel();
  private JPanel jPanel14 = new JPanel();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private GridLayout gridLayout6 = new GridLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private ButtonGroup buttonGroup1 = new ButtonGroup ();
  /**
   * Items are plain strings of the form "W X H"; getNewSize splits them on the capital X, so any
   * new entry must keep that format.
   */
  private JComboBox presetComboBox = new JComboBox();
  // flag for the approval.
  private boolean approved = false;

  /**
   * Cosntructor for the dialog.
   */
  public ResizeDialog (Frame frame, String title, boolean modal) {
    super( frame, title, modal );
    try {
      jbInit();
      // initialize the preset combobox.
      presetComboBox.addItem("16 X 16");
      presetComboBox.addItem("24 X 24");
      presetComboBox.addItem("32 X 32");
      presetComboBox.addItem("48 X 48");
      presetComboBox.addItem("64 X 64");
      presetComboBox.addItem("128 X 128");
      Utilities.centerOfScreen(this);
    } catch(Exception ex) {
      // A failure during setup is only printed, so the dialog is still constructed, possibly only
      // partly built.
      ex.printStackTrace();
    }
  }

  public ResizeDialog () {
    // No owner frame, the title "Resize Node" and modal, so show() blocks the caller until OK or
    // Cancel hides the dialog.
    this(null, "Resize Node", true);
  }

  /**
   * Initialize the UI.
   */
  private void jbInit() throws Exception {
    this.setSize(380,228);
    this.getContentPane().setLayout(borderLayout1);
    jPanel5.setLayout(borderLayout2);
    jPanel6.setLayout(gridLayout1);
    gridLayout1.setColumns(1);
    gridLayout1.setRows(2);
    gridLayout1.setVgap(10);
    userDefineRadioButton.setToolTipText("");
    userDefineRadioButton.setText("User Definition");
    jPanel7.setLayout(borderLayout4);
    jPanel9.setLayout(gridLayout4);
    jLabel1.setText("      Height (Pixel):");
    jPanel10.setLayout(gridLayout3);
    jLabel2.setText("      Width (Pixel):");
    jPanel11.setLayout(gridLayout2);
    gridLayout2.setColumns(1);
    gridLayout2.setRows(2);
    gridLayout2.setVgap(5);
    jPanel8.setLayout(gridLayout5);
    // The preset option starts selected, so an untouched dialog returns the combo box choice,
    // which is the first added item, "16 X 16", by default.
    presetRadioButton.setSelected(true);
    presetRadioButton.setText("Preseting Pattern (width * height)");
    // Both fields start at 32; these values only matter once the user-defined option is chosen.
    widthTextField.setText("32");
    widthTextField.setHorizontalAlignment(SwingConstants.CENTER);
    // add the focus listener.
    widthTextField.addFocusListener( new FocusAdapter() {
      public void focusGained (FocusEvent e) {
        widthTextField_focusGained (e);
      }
    });
    heightTextField.setText("32");
    heightTextField.setHorizontalAlignment(SwingConstants.CENTER);
    // add the focus listener.
    heightTextField.addFocusListener( new FocusAdapter() {
      public void focusGained (FocusEvent e) {
        heightTextField_focusGained (e);
      }
    });
    gridLayout5.setColumns(1);
    gridLayout5.setRows(2);
    // With a null layout, the combo box keeps the fixed bounds set below instead of being
    // stretched to fill its grid cell.
    jPanel12.setLayout(null);
    jPanel14.setLayout(gridLayout6);
    okButton.setText("OK");
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    gridLayout6.setColumns(1);
    // Five rows for only two buttons keep each button at one fifth of the column height rather
    // than letting it fill the column.
    gridLayout6.setRows(5);
    gridLayout6.setVgap(5);
    borderLayout2.setHgap(20);
    borderLayout1.setHgap(10);
    borderLayout1.setVgap(10);
    presetComboBox.setBounds(new Rectangle(16, 8, 191, 29));
    this.getContentPane().add(jPanel1, BorderLayout.NORTH);
    this.getContentPane().add(jPanel2, BorderLayout.WEST);
    this.getContentPane().add(jPanel3, BorderLayout.SOUTH);
    this.getContentPane().add(jPanel4, BorderLayout.EAST);
    this.getContentPane().add(jPanel5, BorderLayout.CENTER);
    jPanel5.add(jPanel6, BorderLayout.CENTER);
    jPanel9.add(jLabel1, null);
    jPanel9.add(heightTextField, null);
    jPanel5.add(jPanel14,  BorderLayout.EAST);
    jPanel14.add(okButton, null);
    jPanel14.add(cancelButton, null);
    jPanel6.add(jPanel8, null);
    jPanel8.add(presetRadioButton, null);
    jPanel8.add(jPanel12, null);
    jPanel12.add(presetComboBox, null);
    jPanel7.add(userDefineRadioButton, BorderLayout.NORTH);
    jPanel7.add(jPanel11,  BorderLayout.CENTER);
    jPanel11.add(jPanel10, null);
    jPanel10.add(jLabel2, null);
    jPanel10.add(widthTextField, null);
    jPanel11.add(jPanel9, null);
    jPanel6.add(jPanel7, null);
    // Both radio buttons join the group last, so selecting one clears the other and getNewSize
    // always sees a single chosen source.
    buttonGroup1.add(presetRadioButton);
    buttonGroup1.add(userDefineRadioButton);
  }

  /**
   * Handle the OK action.
   */
  private void okButton_actionPerformed(ActionEvent e) {
    try {
      // Typed values are parsed here only to check them. If either field is not an integer, the
      // NumberFormatException skips approval and hiding, shows an error and leaves the dialog open
      // for correction; for example "32" and "4x" gives the error. The preset items are fixed
      // strings, so they are not checked.
      if (userDefineRadioButton.isSelected()) {
        int w = Integer.parseInt( widthTextField.getText().trim() );
        int h = Integer.parseInt( heightTextField.getText().trim() );
      }
      approved = true;
      // The flag is set before hide() so that a modal caller returning from show() already sees it
      // as true.
      hide();
    } catch (NumberFormatException nfe) {
      JOptionPane.showMessageDialog ( this, "The number format is illegal.",
        "Error", JOptionPane.ERROR_MESSAGE );
    }
  }

  /**
   * Cancel the dialog.
   */
  private void cancelButton_actionPerformed(ActionEvent e) {
    // Cancel leaves approved untouched, so isApproved stays false unless an earlier OK succeeded.
    hide();
  }

  /**
   * Is the dialog approved?
   */
  public boolean isApproved () {
    return approved;
  }

  /**
   * Get the new size from the user input.
   */
  public Dimension getNewSize () {
    // For the preset "48 X 48", indexOf finds X at position 3. The trimmed text before it gives
    // the width 48, and the trimmed text after it gives the height 48.
    if (presetRadioButton.isSelected()) {
      String ps = (String)presetComboBox.getSelectedItem();
      int i = ps.indexOf("X");
      int w = Integer.parseInt( ps.substring(0, i).trim() );
      int h = Integer.parseInt( ps.substring (i+1).trim() );
      return new Dimension (w, h);
    } else {
      // The fields are parsed again here. Callers should check isApproved first: OK approves only
      // after both fields parse, and otherwise this call throws NumberFormatException.
      int w = Integer.parseInt( widthTextField.getText().trim() );
      int h = Integer.parseInt( heightTextField.getText().trim() );
      return new Dimension (w, h);
    }
  }

  /**
   * Handle the gain focus event.
   */
  final void widthTextField_focusGained (FocusEvent e) {
    userDefineRadioButton.setSelected(true);
  }

  final void heightTextField_focusGained (FocusEvent e) {
    userDefineRadioButton.setSelected(true);
  }

  /**
   * For testing.
   */
  static public void main (String args[]) throws Exception {
    ResizeDialog rd = new ResizeDialog();
    // On a modal dialog, show() returns only after the dialog is hidden.
    rd.show();
  }
}
