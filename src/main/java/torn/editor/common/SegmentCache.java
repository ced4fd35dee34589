package torn.editor.common;

import javax.swing.text.Segment;

/**
 * Hands out segments for reading document text.
 */
public class SegmentCache {

    /**
     * Returns a segment ready to be filled by <code>Document.getText</code>.
     */
    public static Segment getSegment() {
        return new Segment();
    }

}
