package defaultpackage;

/**
 * One feature offered on the photo-adjust screen: its action name, icon and title.
 */
public class ActionSlot {

    private final String name;
    private final int iconRes;
    private final int titleRes;

    public ActionSlot(String name, int iconRes, int titleRes) {
        this.name = name;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
