/*
 * Builds a static about panel for the clock tree tool from four strings given to the constructor.
 * It has a red band with the device name and its model and view versions, a blue band with the
 * tool title and version, and a light gray area with a bundled logo and an edition label. All
 * layout happens once in buildPanel, which runs at the end of the constructor, so the fields must
 * be assigned before it. Every size and font is derived from the screen size at build time.
 */
package org.ti.clockTreeTool.infoScreen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class CTT_About_Panel extends JPanel {


  static final char CR = '\n';

  JButton                      closeButton;

  private String               deviceName             = "";
  private String               deviceModelVersion     = "";
  private String               deviceViewVersion      = "";
  private String               toolVersion            = "";



  public CTT_About_Panel(String _toolVersion, String _deviceName, String _modelVersion, String _viewVersion) {
    deviceName = _deviceName;
    deviceModelVersion = _modelVersion;
    deviceViewVersion = _viewVersion;
    toolVersion = _toolVersion;
    buildPanel();
  }

  private void buildPanel() {

    this.setBackground(Color.white);

    // Sizes come from the screen: on a 1920x1080 display the panel is 960x540 at (480, 270), and
    // the fonts below are height/15 = 36, height/20 = 27 and height/25 = 21 points.
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    int width = screen.width / 2;
    int height = screen.height / 2;
    int x = screen.width / 4;
    int y = screen.height / 4;

    this.setBounds(x, y, width, height);

    JPanel topPanel = new JPanel(new BorderLayout());
    BevelBorder bevel = new BevelBorder(BevelBorder.LOWERED);
    // One compound border object, a lowered bevel outside with 10 pixels of padding inside, is
    // shared by several panels.
    Border emptyBdr = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    Border compoundBdr = BorderFactory.createCompoundBorder(bevel, emptyBdr);
    topPanel.setBorder(compoundBdr);

    JPanel topUpperPanel = new JPanel();
    topUpperPanel.setBorder(compoundBdr);
    // Preferred heights split the bands into tenths of the panel height, dividing first: with
    // height 540 the name row gets (540/10)*3 = 162 and the version row gets 54.
    topUpperPanel.setPreferredSize(new Dimension(width, (height / 10) * 3));
    topUpperPanel.setBackground(Color.RED);

    JLabel spaceLabel1 = new JLabel("     ");
    topUpperPanel.add(spaceLabel1, BorderLayout.WEST);

    JLabel deviceNameLabel = new JLabel(deviceName);
    deviceNameLabel.setForeground(Color.WHITE);
    deviceNameLabel.setFont(new Font("Arial", Font.BOLD, height / 15));
    deviceNameLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    deviceNameLabel.setVerticalAlignment(SwingConstants.CENTER);
    topUpperPanel.add(deviceNameLabel);

    topPanel.add(topUpperPanel, BorderLayout.CENTER);

    // GridLayout(1, 2) gives the model and view version labels two equal-width columns, in the
    // order they are added.
    JPanel topLowerPanel = new JPanel(new GridLayout(1, 2));
    topLowerPanel.setPreferredSize(new Dimension(width, (height / 10) * 1));
    topLowerPanel.setBackground(Color.RED);
    topLowerPanel.setBorder(compoundBdr);



    JLabel deviceModelVersionLabel = new JLabel("Model Version: " + deviceModelVersion);
    deviceModelVersionLabel.setForeground(Color.WHITE);
    deviceModelVersionLabel.setFont(new Font("Arial", Font.PLAIN, height / 25));
    topLowerPanel.add(deviceModelVersionLabel);

    JLabel deviceViewVersionLabel = new JLabel("View Version: " + deviceViewVersion);
    deviceViewVersionLabel.setForeground(Color.WHITE);
    deviceViewVersionLabel.setFont(new Font("Arial", Font.PLAIN, height / 25));
    topLowerPanel.add(deviceViewVersionLabel);

    topPanel.add(topLowerPanel, BorderLayout.SOUTH);



    JPanel midPanel = new JPanel(new BorderLayout());
    midPanel.setBorder(compoundBdr);

    JPanel midUpperPanel = new JPanel(new BorderLayout());
    midUpperPanel.setPreferredSize(new Dimension(width, (height / 10) * 3));
    midUpperPanel.setBackground(Color.BLUE);
    midUpperPanel.setBorder(bevel);


    spaceLabel1 = new JLabel("    ");
    midUpperPanel.add(spaceLabel1, BorderLayout.WEST);


    JLabel ToolNameLabel = new JLabel("CLOCK TREE TOOL");
    ToolNameLabel.setForeground(Color.WHITE);
    ToolNameLabel.setFont(new Font("Arial", Font.BOLD, height / 20));
    midUpperPanel.add(ToolNameLabel, BorderLayout.CENTER);

    midPanel.add(midUpperPanel, BorderLayout.CENTER);



    JPanel midLowerPanel = new JPanel(new GridLayout(1, 2));
    midLowerPanel.setPreferredSize(new Dimension(width, (height / 10) * 1));
    midLowerPanel.setBackground(Color.BLUE);
    midLowerPanel.setBorder(compoundBdr);



    JLabel ToolVersionLabel = new JLabel("Tool Version: " + toolVersion);
    ToolVersionLabel.setForeground(Color.WHITE);
    ToolVersionLabel.setFont(new Font("Arial", Font.PLAIN, height / 25));
    midLowerPanel.add(ToolVersionLabel);

    midPanel.add(midLowerPanel, BorderLayout.SOUTH);


    JPanel bottomPanel = new JPanel(new GridLayout(2, 1));

    bottomPanel.setBackground(Color.white);

    // The image is looked up as a resource relative to this class's package.
    ImageIcon icon = new ImageIcon(getClass().getResource("images/TI.PNG"));

    // The logo is shrunk only when it is wider than the panel width. It is first scaled to that
    // width, with height -1 to keep the aspect ratio, and then, if it is still taller than a fifth
    // of the height (108 at height 540), scaled to that height. A narrow but tall image keeps its
    // own size.
    if (icon.getIconWidth() > width) {
      icon = new ImageIcon(icon.getImage().getScaledInstance(width, -1, Image.SCALE_DEFAULT));
      if (icon.getIconHeight() > ((height / 5) * 1)) {
        icon = new ImageIcon(icon.getImage().getScaledInstance(-1, (height / 5) * 1, Image.SCALE_DEFAULT));
      }
    }

    JLabel label = new JLabel(icon);

    // With GridLayout(2, 1) the icon and the text fill the two rows in the order they are added.
    bottomPanel.add(label, BorderLayout.NORTH);
    bottomPanel.setBackground(Color.LIGHT_GRAY);

    JLabel label2 = new JLabel("  Public version");
    label2.setFont(new Font("Arial", Font.ITALIC, height / 26));
    bottomPanel.add(label2, BorderLayout.SOUTH);

    this.add(topPanel, BorderLayout.NORTH);
    this.add(midPanel, BorderLayout.CENTER);
    this.add(bottomPanel, BorderLayout.SOUTH);
  }
}
