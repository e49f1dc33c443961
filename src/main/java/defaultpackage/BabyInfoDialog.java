/*
 * BaseDialogFragment's hooks build the dialog. initViews finds the sex buttons and the list and
 * wires every click to onClick. setupViews makes the dialog non-cancelable, attaches the adapter
 * and fills it from a tree that EthnicityHelper builds. The tree field is passed to
 * buildEthnicityTree and then replaced by its result, so each rebuild starts from the current
 * expand state. The choice lives in selected and babySex, and only confirm reads them.
 */
package defaultpackage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.BabyInputBean;
import com.ixrotec.scanning.bean.face.EthnicityBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The future-baby input: the baby's sex and an ethnicity from the EthnicityHelper tree. Confirm
 * posts the BabyInputBean (item id = the ethnicity's code) on EventBus; cancel posts
 * "babyInfoInputDialogCancel". A group header with code "0" opens or closes its choices; any
 * other row is a choice.
 */
public class BabyInfoDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView boyView;
    private TextView girlView;
    private RecyclerView ethnicityList;
    private EthnicityAdapter adapter;
    /**
     * Starts empty; setupViews replaces it with the built tree before the list is first shown.
     */
    private List<EthnicityBean> tree = new ArrayList<>();
    private EthnicityBean selected;
    /**
     * 0 means boy and 1 girl; the default 0 starts with the boy button selected.
     */
    private int babySex;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_baby_info;
    }

    @Override
    public void initViews(View view) {
        boyView = view.findViewById(R.id.tv_boy);
        girlView = view.findViewById(R.id.tv_girl);
        ethnicityList = view.findViewById(R.id.rv_ethnicity);
        boyView.setOnClickListener(this);
        girlView.setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void setupViews(View view) {
        setCancelable(false);
        adapter = new EthnicityAdapter();
        ethnicityList.setLayoutManager(new LinearLayoutManager(getContext()));
        ethnicityList.setAdapter(adapter);
        // The item is looked up by adapter position, so the adapter's data must match what the
        // list shows.
        adapter.setOnItemChildClickListener((a, v, position) -> onEthnicityClick(adapter.getItem(position)));
        tree = EthnicityHelper.getInstance().buildEthnicityTree(tree);
        adapter.setNewData(tree);
        showSex();
    }

    @Override
    public void initData() {
    }

    private void onEthnicityClick(EthnicityBean bean) {
        // Only a type-1 row whose code is "0" toggles; a type-1 row with any other code is taken
        // as a choice.
        if (bean.getItemType() == 1 && "0".equals(bean.getCode())) {
            bean.setExpand(!bean.isExpand());
            // Rebuilding after the toggle makes the header's choices appear or disappear.
            tree = EthnicityHelper.getInstance().buildEthnicityTree(tree);
        } else {
            selected = bean;
            adapter.setSelectedEthnicity(bean.getItemName());
        }
        // Runs in both branches, so a new expansion or a new highlighted choice is redrawn.
        adapter.setNewData(tree);
    }

    private void showSex() {
        boyView.setSelected(babySex == 0);
        girlView.setSelected(babySex == 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_boy || id == R.id.tv_girl) {
            babySex = id == R.id.tv_boy ? 0 : 1;
            showSex();
        } else if (id == R.id.tv_confirm) {
            // The code becomes the item id, so confirming needs a choice with a non-empty code;
            // otherwise a toast asks for one and the dialog stays open.
            if (selected == null || TextUtils.isEmpty(selected.getCode())) {
                ToastUtils.show(R.string.baby_info_choose_ethnicity);
                return;
            }
            BabyInputBean input = new BabyInputBean();
            input.setBabySex(babySex);
            input.setItemId(selected.getCode());
            input.setBabyEthnicity(selected.getItemName());
            // dismissAllowingStateLoss does not throw if the host's state has already been saved.
            dismissAllowingStateLoss();
            EventBus.getDefault().post(input);
        } else if (id == R.id.tv_cancel) {
            dismissAllowingStateLoss();
            // A plain String is posted, so only subscribers taking a String receive it.
            EventBus.getDefault().post("babyInfoInputDialogCancel");
        }
    }
}
