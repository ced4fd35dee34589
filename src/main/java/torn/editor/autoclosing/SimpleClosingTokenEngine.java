/*
 * Pairs each of the five characters (, [, ", ' and { with its closer. insertText returns the
 * two-character pair, which the manager splits around the caret. When the character after the
 * caret already is that closer, it returns null and the plain keystroke goes through. removeText
 * approves deleting the character after the caret only when it closes the opening character being
 * backspaced.
 */
package torn.editor.autoclosing;

import javax.swing.text.Document;

public class SimpleClosingTokenEngine extends ClosingTokenEngine {

    @Override
    public String insertText(Document doc, int offset, String text, Character lastChar) {
        // A null lastChar means the caret is at the document end, so a pair is offered there;
        // typing ( right before ) yields null.
        if (text.equals("(") && ((lastChar == null) || (lastChar.charValue() != ')'))) {
            return "()";
        }
        if (text.equals("[") && ((lastChar == null) || (lastChar.charValue() != ']'))) {
            return "[]";
        }
        if (text.equals("\"") && ((lastChar == null) || (lastChar.charValue() != '"'))) {
            return "\"\"";
        }
        if (text.equals("'") && ((lastChar == null) || (lastChar.charValue() != '\''))) {
            return "''";
        }
        if (text.equals("{") && ((lastChar == null) || (lastChar.charValue() != '}'))) {
            return "{}";
        }
        // Any other text, including multi-character input, gets no insertion.
        return null;
    }

    @Override
    public boolean removeText(Document doc, int offset, String text, Character lastChar) {
        // Only the closing character that matches the opening character in text approves removal.
        if (lastChar != null) {
            if (text.equals("(") && (lastChar.charValue() == ')')) {
                return true;
            }
            if (text.equals("[") && (lastChar.charValue() == ']')) {
                return true;
            }
            if (text.equals("\"") && (lastChar.charValue() == '"')) {
                return true;
            }
            if (text.equals("'") && (lastChar.charValue() == '\'')) {
                return true;
            }
            if (text.equals("{") && (lastChar.charValue() == '}')) {
                return true;
            }
        }
        return false;
    }

}
