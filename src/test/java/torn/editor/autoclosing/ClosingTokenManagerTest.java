/*
 * Tests a ClosingTokenManager by sending typed characters through a JTextArea's key bindings and
 * checking the text and caret left behind. JUnit creates a new instance for each test, so every
 * test starts with a fresh area and manager. Between them the tests cover paired insertion, engine
 * lookup by class name, argument checks on install and uninstall, backspace between a pair, and
 * restored typing after uninstall.
 */
package torn.editor.autoclosing;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;

import org.junit.Test;

public class ClosingTokenManagerTest {

    private final JTextArea area = new JTextArea();
    private final ClosingTokenManager manager = new ClosingTokenManager();

    /**
     * Sends each character as a KEY_TYPED event on the event thread and waits until all are
     * handled, so the installed typed-key action runs as it would for real typing.
     */
    private void type(String chars) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (char c : chars.toCharArray()) {
                SwingUtilities.processKeyBindings(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
    }

    /**
     * Replaces the whole text before placing the caret, so the caret must lie within 0 to text
     * length.
     */
    private void typeAt(String text, int caret, String chars) throws Exception {
        area.setText(text);
        area.setCaretPosition(caret);
        type(chars);
    }

    /**
     * Returns the manager so a test can chain a call such as uninstall.
     */
    private ClosingTokenManager simple() {
        manager.install(area);
        manager.setClosingTokenEngine(new SimpleClosingTokenEngine());
        return manager;
    }

    @Test
    public void typingInsertsPairsWithCaretBetween() throws Exception {
        simple();
        String[] pairs = { "()", "[]", "\"\"", "''", "{}" };
        for (String pair : pairs) {
            // Typing the opening character at offset 1 of "a" must give "a" plus the full pair,
            // with the caret at 2, between the two characters.
            typeAt("a", 1, pair.substring(0, 1));
            assertEquals("a" + pair, area.getText());
            assertEquals(2, area.getCaretPosition());
        }
        typeAt("", 0, "b");
        assertEquals("b", area.getText());
        // Here ')' already follows the caret, so only '(' is added, giving "()" with the caret at
        // 1.
        typeAt(")", 0, "(");
        assertEquals("()", area.getText());
        assertEquals(1, area.getCaretPosition());
        // With no engine, characters go in unchanged.
        manager.setClosingTokenEngine(null);
        typeAt("", 0, "(");
        assertEquals("(", area.getText());
    }

    @Test
    public void engineIsChosenByName() {
        String name = SimpleClosingTokenEngine.class.getName();
        manager.setClosingTokenEngineByName(name);
        ClosingTokenEngine engine = manager.getClosingTokenEngine();
        assertTrue(engine instanceof SimpleClosingTokenEngine);
        assertEquals(name, manager.getIndentEngineName());
        // Asking for the current engine's name again keeps the same instance.
        manager.setClosingTokenEngineByName(name);
        assertSame(engine, manager.getClosingTokenEngine());
        manager.setClosingTokenEngineByName("none");
        assertNull(manager.getClosingTokenEngine());
        assertEquals(ClosingTokenManager.NONE, manager.getIndentEngineName());
        // The engine is set before each bad name, so a null result shows that a null name, an
        // unknown class or a non-engine class clears it.
        for (String bad : new String[] { null, "no.such.Engine", "java.lang.String" }) {
            manager.setClosingTokenEngineByName(name);
            manager.setClosingTokenEngineByName(bad);
            assertNull(manager.getClosingTokenEngine());
        }
    }

    @Test
    public void installAndUninstallRefuseBadComponents() {
        assertThrows(IllegalArgumentException.class, () -> manager.install(null));
        manager.install(area);
        assertThrows(IllegalArgumentException.class, () -> manager.install(new JTextArea()));
        assertThrows(IllegalArgumentException.class, () -> manager.uninstall(null));
        assertThrows(IllegalArgumentException.class, () -> manager.uninstall(new JTextArea()));
    }

    static class RecordingEngine extends ClosingTokenEngine {
        String text;
        Character lastChar = 'x';

        /**
         * Returning null here adds nothing to what these tests check.
         */
        public String insertText(Document doc, int offset, String text, Character lastChar) {
            return null;
        }

        /**
         * lastChar starts as 'x', so a null afterwards shows the manager passed null.
         */
        public boolean removeText(Document doc, int offset, String text, Character lastChar) {
            this.text = text;
            this.lastChar = lastChar;
            return true;
        }
    }

    @Test
    public void backspaceBetweenPairAlsoRemovesClosingCharacter() throws Exception {
        // The wrapped typed-key action runs the backspace itself, as in editors that handle "\b" there.
        area.getActionMap().put(area.getInputMap().get(KeyStroke.getKeyStroke(' ')), area.getActionMap().get(DefaultEditorKit.deletePrevCharAction));
        simple();
        // Backspace between "(" and ")" removes both characters; with a mismatched "(]" only "("
        // goes.
        typeAt("()", 1, "\b");
        assertEquals("", area.getText());
        typeAt("(]", 1, "\b");
        assertEquals("]", area.getText());
        RecordingEngine engine = new RecordingEngine();
        manager.setClosingTokenEngine(engine);
        // The engine receives the removed "(" and a null character, and the deletion still
        // happens.
        typeAt("(", 1, "\b");
        assertEquals("(", engine.text);
        assertNull(engine.lastChar);
        assertEquals("", area.getText());
    }

    @Test
    public void uninstallRestoresTypedKeyAction() throws Exception {
        // After uninstall, "(" is inserted alone; installing again restores pairing with the
        // engine kept from before.
        simple().uninstall(area);
        typeAt("", 0, "(b");
        assertEquals("(b", area.getText());
        manager.install(area);
        typeAt("", 0, "(");
        assertEquals("()", area.getText());
    }
}
