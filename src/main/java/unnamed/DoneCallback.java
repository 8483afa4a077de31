package unnamed;

/** Called once an item has had its time on screen. */
public interface DoneCallback {
    /**
     * PlayerActivity ignores a call whose step has been superseded.
     */
    void done();
}
