/*
 * canUndo and canRedo report availability separately from the undo and redo actions.
 */
package zmds.xjhuahu.com.ui.pain;

public interface UndoCommand {
    boolean canUndo();

    boolean canRedo();

    void undo();

    void redo();
}
