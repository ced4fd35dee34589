/*
 * Wraps the action a text component binds to its typed-space keystroke so that a pluggable
 * ClosingTokenEngine can insert and delete closing characters automatically. install puts the
 * wrapper into the component's ActionMap and uninstall puts the wrapped action back, so one
 * manager serves one component at a time. On each event the wrapper reads the characters around
 * the caret, asks the engine, and edits the document. After an insertion it returns early;
 * otherwise it passes the event on to the wrapped action.
 */
package torn.editor.autoclosing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

import torn.editor.common.SegmentCache;

public class ClosingTokenManager {

    /**
     * Key-typed keystroke for the space character; its InputMap entry names the action that
     * install wraps.
     */
    private final static KeyStroke ANY_KEY = KeyStroke.getKeyStroke(' ');

    private JTextComponent textComponent;
    private ClosingTokenEngine closingTokenEngine;

    /**
     * setClosingTokenEngineByName accepts this name in any letter case to clear the engine, and
     * getIndentEngineName returns it when no engine is set.
     */
    public static final String NONE = "NONE";

    public void install(JTextComponent component) {
        if (component == null) {
            throw new IllegalArgumentException("Null component to install to");
        }
        // Only one component per manager; uninstall must run before installing to another one.
        if (textComponent != null) {
            throw new IllegalArgumentException("Already installed to : " + textComponent);
        }
        textComponent = component;

        InputMap im = component.getInputMap();
        ActionMap am = component.getActionMap();

        // Reuses the existing action key for the keystroke, or binds a new name so the wrapper
        // still gets a slot; in that case the wrapped action is null.
        Object any = im.get(ANY_KEY);
        if (any == null) {
            any = "pressed any key";
        }

        im.put(ANY_KEY, any);
        Action action = am.get(any);
        am.put(any, new ClosingTokenAction(action));
    }

    public void uninstall(JTextComponent component) {
        if (component == null) {
            throw new IllegalArgumentException("Null component to uninstall from");
        }
        if (component != textComponent) {
            throw new IllegalArgumentException("Bad component to uninstall from");
        }
        // Expects the ActionMap entry to still hold the wrapper put there by install, and restores
        // the action it wrapped.
        Object any = component.getInputMap().get(ANY_KEY);
        component.getActionMap().put(any, ((ClosingTokenAction) component.getActionMap().get(any)).getOverridenAction());
        textComponent = null;
    }

    public JTextComponent getTextComponent() {
        return textComponent;
    }

    public void setClosingTokenEngine(ClosingTokenEngine engine) {
        closingTokenEngine = engine;
    }

    public ClosingTokenEngine getClosingTokenEngine() {
        return closingTokenEngine;
    }

    public void setClosingTokenEngineByName(String className) {
        if ((className == null) || className.equalsIgnoreCase(NONE)) {
            closingTokenEngine = null;
        } else {
            // An engine of the same class is kept as it is, so its instance is not replaced by a
            // new one.
            if ((closingTokenEngine != null)
                    && closingTokenEngine.getClass().getName().equals(className)) {
                return;
            }
            try {
                // Needs a public no-argument constructor; any failure, including a class that is
                // not a ClosingTokenEngine, leaves no engine set.
                closingTokenEngine = (ClosingTokenEngine) Class.forName(className).newInstance();
            } catch (Exception e) {
                closingTokenEngine = null;
            }
        }
    }

    public String getIndentEngineName() {
        // Returns the class name, so the value round-trips through setClosingTokenEngineByName.
        return (closingTokenEngine == null) ? NONE : closingTokenEngine.getClass().getName();
    }

    private final class ClosingTokenAction extends AbstractAction {

        private Action overridenAction = null;

        ClosingTokenAction() {
        }

        ClosingTokenAction(Action action) {
            overridenAction = action;
        }

        public Action getOverridenAction() {
            return overridenAction;
        }

        /**
         * Reads one character through the shared segment; an offset outside the document yields 0
         * instead of an exception.
         */
        public char getChar(Document doc, int position, Segment seg) {
            char result = 0;
            try {
                doc.getText(position, 1, seg);
                result = seg.array[seg.offset];
            } catch (BadLocationException e) {
            }
            return result;
        }

        public void actionPerformed(ActionEvent e) {
            if (closingTokenEngine != null) {
                Segment seg = SegmentCache.getSegment();

                int caret = textComponent.getCaretPosition();
                String command = e.getActionCommand();

                // Backspace arrives as the command "\b"; every other command is passed to the
                // engine as typed text.
                if (!command.equals("\b")) {
                    Character last = null;
                    // At the document end there is no following character, so the engine gets
                    // null.
                    if (caret < textComponent.getDocument().getLength()) {
                        last = Character.valueOf(getChar(textComponent.getDocument(), caret, seg));
                    }
                    String text = closingTokenEngine.insertText(textComponent.getDocument(), caret, command, last);
                    if (text != null) {
                        try {
                            textComponent.getDocument().insertString(caret, text, null);
                        } catch (BadLocationException ble) {
                        }
                        // A two-character result leaves the caret between the pair, e.g. typing (
                        // at "a|" gives "a(|)"; other lengths are not repositioned here.
                        if (text.length() == 2) {
                            textComponent.setCaretPosition(caret + 1);
                        }
                        // Returning skips the wrapped action, so the typed character is not
                        // inserted a second time.
                        return;
                    }
                } else {
                    // At the document start getChar yields 0, which matches none of the opening
                    // characters.
                    String before = String.valueOf(getChar(textComponent.getDocument(), caret - 1, seg));
                    // Only these five opening characters consult the engine; any other backspace
                    // goes straight to the wrapped action.
                    if (before.equals("(") || before.equals("[") || before.equals("\"") || before.equals("'") || before.equals("{")) {
                        Character after = null;
                        if (caret < textComponent.getDocument().getLength()) {
                            after = Character.valueOf(getChar(textComponent.getDocument(), caret, seg));
                        }
                        // Example: at "(|)" the engine approves, the ) at the caret is removed,
                        // and the wrapped backspace then deletes the (.
                        if (closingTokenEngine.removeText(textComponent.getDocument(), caret, before, after)) {
                            try {
                                // The wrapped action then runs the backspace itself.
                                textComponent.getDocument().remove(caret, 1);
                            } catch (BadLocationException ble) {
                            }
                        }
                    }
                }

            }
            // Reached for every backspace, for text the engine declined, and whenever no engine is
            // set.
            if (overridenAction != null) {
                overridenAction.actionPerformed(e);
            }
        }
    }
}
