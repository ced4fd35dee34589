/*
 * Opens a 20 by 60 text area in a scrollable window on the Swing event thread, installs a
 * ClosingTokenManager on it and picks the pairing engine by its fully qualified class name.
 * Closing the window ends the program.
 */
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import torn.editor.autoclosing.ClosingTokenManager;

/**
 * Opens a window with a text area in which ( [ " ' and { are closed as they are typed.
 */
public class ClosingTokenExample {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JTextArea area = new JTextArea(20, 60);
            ClosingTokenManager manager = new ClosingTokenManager();
            manager.install(area);
            manager.setClosingTokenEngineByName("torn.editor.autoclosing.SimpleClosingTokenEngine");

            JFrame frame = new JFrame("Closing tokens");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(new JScrollPane(area));
            frame.pack();
            frame.setVisible(true);
        });
    }
}
