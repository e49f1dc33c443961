package defaultpackage;

public interface SelectModeListener {
    public void setEditMode(boolean editMode);
    public void setShareMode(boolean shareMode);
    /**
     * The At variants take an extra mode argument alongside the flag.
     */
    public void setEditModeAt(boolean editMode, int mode);
    public void setShareModeAt(boolean shareMode, int mode);

    /** Told when every item of the page is selected. */
    public void setAllSelected(boolean allSelected);
}
