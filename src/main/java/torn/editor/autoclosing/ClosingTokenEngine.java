package torn.editor.autoclosing;

import javax.swing.text.Document;

/**
 * Decides what closing text a typed character brings with it, and whether a backspace also removes
 * the character after the caret.
 */
public abstract class ClosingTokenEngine {

    /**
     * Return <code>null</code> if nothing insert. Otherwise return the string that has to be inserted. If two characters are inserted, these are considered as
     * values to be inserted around the caret. All other possibilities are treated as entire string to insert at caret position. In this case the caret should be placed
     * manually.
     */
    public abstract String insertText(Document doc, int offset, String text, Character lastChar);

    /**
     * If return <code>true</code>, removes the character at the caret.<code>lastChar</code> value <code>null</code>
     * means, that you are at the end of the document.
     */
    public abstract boolean removeText(Document doc, int offset, String text, Character lastChar);

}
