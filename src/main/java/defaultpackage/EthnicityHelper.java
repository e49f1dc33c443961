/*
 * Builds a flat, two-level list of ethnicity items for display as an expandable tree. A lazily
 * created singleton runs buildEthnicityTree, which adds fixed headers of type 1 and, under each of
 * the first three, children of type 2 taken from static ordered maps of name to code. A header
 * gets children only if the list passed in holds a type-1 item whose name ends with that header's
 * name and which is expanded; the new header is then marked expanded too. The Black and Other
 * headers never get children.
 */
package defaultpackage;

import com.ixrotec.scanning.bean.face.EthnicityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class EthnicityHelper {
    private static EthnicityHelper instance = null;

    public static EthnicityHelper getInstance() {
        if (instance == null) {
            synchronized (EthnicityHelper.class) {
                if (instance == null) {
                    instance = new EthnicityHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Insertion-ordered maps from child label to code, so children appear in the order they were
     * put here.
     */
    private static LinkedHashMap<String, String> europeanMap = new LinkedHashMap<>();

    static {
        europeanMap.put("Caucasian", "0");
        europeanMap.put("Middle Eastern/North African", "1");
    }

    private static LinkedHashMap<String, String> eastAsianMap = new LinkedHashMap<>();

    static {
        eastAsianMap.put("East Asian", "2");
        eastAsianMap.put("Southeast Asian", "3");
        eastAsianMap.put("South Asian", "4");
    }

    private static LinkedHashMap<String, String> latinoMap = new LinkedHashMap<>();

    static {
        latinoMap.put("Hispanic", "5");
        latinoMap.put("Latino", "6");
    }

    private EthnicityHelper() {

    }

    /**
     * Takes the current list, which may be null, only to carry over expand state; with null or
     * empty input no header is expanded and the result holds just the five headers.
     */
    public List<EthnicityBean> buildEthnicityTree(List<EthnicityBean> raceSexs) {
        List<EthnicityBean> result = new ArrayList<>();
        //欧洲民族及子树
        EthnicityBean europeanHeader = new EthnicityBean(1, "White", "0");
        result.add(europeanHeader);
        List<EthnicityBean> europeanChild = buildChildren(raceSexs, europeanMap, europeanHeader.getItemName());
        if (europeanChild != null && europeanChild.size() > 0) {
            europeanHeader.setExpand(true);
            result.addAll(europeanChild);
        }
        //东亚民族及子树
        EthnicityBean eastAsianHeader = new EthnicityBean(1, "Asian", "0");
        result.add(eastAsianHeader);
        List<EthnicityBean> eastAsianChild = buildChildren(raceSexs, eastAsianMap, eastAsianHeader.getItemName());
        if (eastAsianChild != null && eastAsianChild.size() > 0) {
            eastAsianHeader.setExpand(true);
            result.addAll(eastAsianChild);
        }
        //拉丁民族
        EthnicityBean latinoHeader = new EthnicityBean(1, "Hispanic/Latino", "0");
        result.add(latinoHeader);
        List<EthnicityBean> latinoChild = buildChildren(raceSexs, latinoMap, latinoHeader.getItemName());
        if (latinoChild != null && latinoChild.size() > 0) {
            latinoHeader.setExpand(true);
            result.addAll(latinoChild);
        }
        //黑人
        EthnicityBean blacks = new EthnicityBean(1, "Black", "7");
        result.add(blacks);
        blacks.setHasChild(false);
        //其他
        EthnicityBean others = new EthnicityBean(1, "Other", "0");
        // Other is set not selectable; it and Black both report no children, with Black carrying
        // code 7 and Other code 0.
        others.setSelAble(false);
        result.add(others);
        others.setHasChild(false);

        return result;
    }

    private List<EthnicityBean> buildChildren(List<EthnicityBean> raceSexs, HashMap<String, String> sexMap, String parentName) {
        if (raceSexs == null || raceSexs.size() == 0) {
            return null;
        }
        List<EthnicityBean> result = new ArrayList<>();
        boolean expand = false;
        for (EthnicityBean bean : raceSexs) {
            // Only the first type-1 item whose name ends with parentName decides; for example,
            // parentName Asian matches an item named Asian, and the loop stops there.
            if (bean.getItemType() == 1 && bean.getItemName().endsWith(parentName)) {
                expand = bean.isExpand();
                break;
            }
        }
        if (expand) {
            Iterator<String> its = sexMap.keySet().iterator();
            while (its.hasNext()) {
                String sex = its.next();
                String raceSexCode = sexMap.get(sex);
                result.add(new EthnicityBean(2, sex, raceSexCode));
            }
        }
        return result;
    }
}
