/*
 * Builds a product filter panel as a vertical list of sections, each drawn as a title over a
 * two-column grid of options by a PWProductFilterChildOldAdatper. A type 0 section shows the class
 * list, type 1 the brand list, and type 2 those entries of listPV whose property ID matches the
 * section's ID. An option tap stores the chosen class, brand or property ID in this adapter's
 * fields and reports all four current selections together through OnClickInterface. resetData
 * clears the stored IDs and the selections held by the class, brand and tracked property adapters.
 */
package com.dratelix.mobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.ArrayList;
import java.util.List;

public class PWProductFilterAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LQConstants {

    private MainActivity mActivity;
    /**
     * Section rows; each row's type picks how it is bound and is also returned as its view type.
     */
    private List<ProductModel> listD = new ArrayList<>();
    private List<ProductModel> listClass = new ArrayList<>();
    private List<ProductModel> listBrand = new ArrayList<>();
    private List<ProductModel> listPV = new ArrayList<>();
    private LayoutInflater inflater;
    private GridLayoutManager lMProperty;

    /**
     * One class adapter and one brand adapter, shared by whichever holder binds a type 0 or type 1
     * section.
     */
    private PWProductFilterChildOldAdatper adatperClass;
    private PWProductFilterChildOldAdatper adatperBrand;
    private OnClickInterface oci;

    /**
     * Selected IDs; an empty string means nothing is chosen and is what resetData restores.
     */
    private String classID = "";
    private String brandID = "";
    private String supplierID = "";
    private String property = "";
    private String priceRandID = "";

    /**
     * Holds the adapter of each bound property row so resetData can clear their selections. One is
     * added on each type-2 bind, replacing the one that holder showed before.
     */
    private List<PWProductFilterChildOldAdatper> listAdapter = new ArrayList<>();

    public PWProductFilterAdatper(MainActivity mActivity, List<ProductModel> listD) {
        this.mActivity = mActivity;
        this.listD = listD;
        this.inflater = LayoutInflater.from(mActivity);
        adatperClass = new PWProductFilterChildOldAdatper(this.mActivity, listClass, 0);
        adatperBrand = new PWProductFilterChildOldAdatper(this.mActivity, listBrand, 1);
    }

    public void setOnClickInterface(OnClickInterface oci) {
        this.oci = oci;
    }

    public void setData(List<ProductModel> listD) {
        this.listD = listD;
    }

    /**
     * Takes effect at the next bind of a type 0 section, which passes listClass to adatperClass;
     * the brand and property setters work the same way for their sections.
     */
    public void setClassData(List<ProductModel> listClass) {
        this.listClass = listClass;
    }

    public void setBrandData(List<ProductModel> listBrand) {
        this.listBrand = listBrand;
    }

    public void setPropertyDataValue(List<ProductModel> listPV) {
        this.listPV = listPV;
    }

    /**
     * Only clears state; no notify is issued, so callers must refresh the panel.
     */
    public void resetData() {
        classID = "";
        brandID = "";
        supplierID = "";
        property = "";
        priceRandID = "";
        adatperClass.resetData();
        adatperBrand.resetData();

        for (PWProductFilterChildOldAdatper item : listAdapter) {
            item.resetData();
        }
        // Rows whose holder now shows another row keep no adapter here; clear their values too.
        for (ProductModel item : listPV) {
            item.setSelect(false);
        }
    }

    /**
     * Receives class, brand, supplier and property IDs at once, with empty strings for those not
     * set.
     */
    public interface OnClickInterface {
        void OnClick(String classID, String brandID, String supplierID, String property);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same layout and holder; only binding differs.
        View contentView = inflater.inflate(R.layout.item_category_right, parent, false);
        ViewHolderProperty viewHolder = new ViewHolderProperty(contentView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ProductModel model = listD.get(position);
        ViewHolderProperty h = (ViewHolderProperty) holder;

        if (model.getType() == 0) {//all class
            adatperClass.setData(listClass);
            // The listener is replaced on each bind; it stores the tapped class ID and reports it
            // together with the other three stored selections.
            adatperClass.setOnClickInterface(new PWProductFilterChildOldAdatper.OnClickInterface() {
                @Override
                public void OnClick(String classID) {
                    PWProductFilterAdatper.this.classID = classID;
                    if (oci != null) {
                        oci.OnClick(PWProductFilterAdatper.this.classID,
                                PWProductFilterAdatper.this.brandID,
                                PWProductFilterAdatper.this.supplierID,
                                PWProductFilterAdatper.this.property);
                    }
                }
            });
            h.recycler_view.setAdapter(adatperClass);
        } else if (model.getType() == 1) {//all brand
            adatperBrand.setData(listBrand);
            adatperBrand.setOnClickInterface(new PWProductFilterChildOldAdatper.OnClickInterface() {
                @Override
                public void OnClick(String brandID) {
                    PWProductFilterAdatper.this.brandID = brandID;
                    if (oci != null) {
                        oci.OnClick(PWProductFilterAdatper.this.classID,
                                PWProductFilterAdatper.this.brandID,
                                PWProductFilterAdatper.this.supplierID,
                                PWProductFilterAdatper.this.property);
                    }
                }
            });
            h.recycler_view.setAdapter(adatperBrand);
        } else if (model.getType() == 2) {//all property
            // Gathers the values belonging to this section, e.g. a section with ID "7" collects
            // every listPV entry whose property ID is "7".
            List<ProductModel> list = new ArrayList<>();
            for (int i = 0; i < listPV.size(); i++) {
                if (listPV.get(i).getPropertyID().equals(model.getID())) {
                    list.add(listPV.get(i));
                }
            }
            // A fresh adapter in mode 2 is built on each bind, so a type 2 section always shows
            // its own filtered values.
            PWProductFilterChildOldAdatper adatperProperty = new PWProductFilterChildOldAdatper
                    (mActivity, list, 2);
            adatperProperty.setOnClickInterface(new PWProductFilterChildOldAdatper
                    .OnClickInterface() {
                @Override
                public void OnClick(String propertyID) {
                    // An empty ID from the child adapter is ignored and nothing is reported.
                    if (TextUtils.isEmpty(propertyID)) {
                        return;
                    }

                    // IDs pile up joined by "_": a tap on "12" then on "15" gives "12_15"; only
                    // resetData empties it again.
                    if (!TextUtils.isEmpty(property)) {
                        property += ("_" + propertyID);
                    } else {
                        property = propertyID;
                    }

                    if (oci != null) {
                        oci.OnClick(PWProductFilterAdatper.this.classID,
                                PWProductFilterAdatper.this.brandID,
                                PWProductFilterAdatper.this.supplierID,
                                PWProductFilterAdatper.this.property);
                    }
                }
            });
            // The adapter this holder showed before is dropped from listAdapter, so only attached
            // property adapters are tracked; removing a class or brand adapter, or null, changes
            // nothing since the list never holds them.
            listAdapter.remove(h.recycler_view.getAdapter());
            h.recycler_view.setAdapter(adatperProperty);
            listAdapter.add(adatperProperty);
        }

        // Every section type takes its title from getPropertyName.
        h.tv_title.setText("" + model.getPropertyName());
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    @Override
    public int getItemViewType(int position) {
        return listD.get(position).getType();
    }

    class ViewHolderProperty extends RecyclerView.ViewHolder {
        TextView tv_title;
        RecyclerView recycler_view;

        ViewHolderProperty(View contentView) {
            super(contentView);
            tv_title = contentView.findViewById(R.id.tv_title);
            recycler_view = contentView.findViewById(R.id.recycler_view);
            // Each holder gets its own two-column vertical grid; lMProperty keeps only the most
            // recently created one.
            PWProductFilterAdatper.this.lMProperty = new GridLayoutManager(PWProductFilterAdatper
                    .this.mActivity, 2, RecyclerView.VERTICAL, false);
            recycler_view.setLayoutManager(PWProductFilterAdatper.this.lMProperty);
        }
    }
}
