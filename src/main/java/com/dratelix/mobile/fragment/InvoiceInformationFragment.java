/*
 * Lets the user fill in and save invoice details in one of two forms, an electronic one and a
 * paper one, and hands the saved record back to a listener. getData sends two posts through the
 * same relay endpoint: one fills the paper form from the member's tax record, the other fills the
 * electronic form, and two busy flags keep the loading dialog up until both have answered. Clicks
 * switch the visible form, pick the paper type and mode, and on save check the fields and call
 * saveData, which records the chosen type and label before posting. When the save answers, cbSave
 * parses the returned record, tags the matching tab with its ID, passes type, ID and label to the
 * InvoiceCheck listener and leaves the fragment. initData must run before getData or saveData,
 * since both use the protocols and callbacks it builds.
 */
package com.dratelix.mobile.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dratelix.mobile.R;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.GetInvoiceProtocol;
import com.dratelix.mobile.http.GetUserAuthProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.AuthModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.InvoiceModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.view.ToastCustom;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener itself, so every clickable view wired up in initView is
 * dispatched through the single onClick method by identity comparison.
 */
public class InvoiceInformationFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_electronic ;//电子
    private TextView tv_paper ;//纸质
    private TextView tv_single ;//单 普通
    private TextView tv_gather ;//集类型
    private TextView tv_prompt_day ;//提示
    private EditText tv_company ;//公司
    private EditText tv_taxpayer ;//纳税
    private EditText tv_address ;//地址
    private EditText tv_phone ;//电话
    private EditText tv_bank ;//开户行
    private EditText tv_bank_number ;//银行账号

    private ScrollView scroll_view_electronic ;//电子发票
    private ScrollView scroll_view_paper ;//纸质发票

    private EditText et_company ;//公司名称
    private EditText et_taxpayer ;//纳税人
    private EditText et_address ;//公司地址
    private EditText et_phone ;//联系电话
    private EditText et_bank ;//开户行
    private EditText et_bank_number ;//银行账号
    private Button btn_save ;//保存
    private Button btn_save_paper ;//保存

    private TextView tv_invoice_p ;//普通发票
    private TextView tv_invoice_z ;//增值税专票

    /**
     * Each protocol is paired with the callback below it, and both are created once in initData
     * and reused for every request.
     */
    private GetUserAuthProtocol proGetAuth ;//纳税基本信息
    private IResponseCallback<DataSourceModel<AuthModel>> cbGetAuth ;
    private GetInvoiceProtocol proGetInvoice ;//电子基本信息
    private IResponseCallback<DataSourceModel<InvoiceModel>> cbGetInvocie ;

    /**
     * Receives the result of a successful save: the invoice type code, the saved record's ID as a
     * string, and the display label.
     */
    private InvoiceCheck invoiceCheck ;
    public void setInvoiceCheck(InvoiceCheck invoiceCheck) {
        this.invoiceCheck = invoiceCheck;
    }
    /**
     * Both start empty so that the first tap on the paper tab can tell they were never chosen and
     * fill in defaults.
     */
    private String paperType = "" ;//纸质发票类型
    private String invoiceMode = "" ;//纸质发票模式
    /**
     * Becomes the label of whichever tab was tapped last, and forms the first part of the label
     * passed to the listener.
     */
    private String invoiceName = "电子发票" ;//发票标题
    /**
     * The two flags are cleared by their own callbacks, and the dialog is hidden only once both
     * are false, so a fast answer from one request does not close it while the other is still
     * pending.
     */
    private boolean isBusy1 = false ;//基础信息加载
    private boolean isBusy2 = false ;//电子信息加载
    private Drawable drawableRed ;
    private Drawable drawableGray ;

    private int paddingLeft = 0 ;
    private int paddingTop = 0 ;
    @Override
    protected void initView(View view) {

        // Converts the density-independent sizes to pixels for the current screen.
        paddingLeft = UtilsDensity.dip2px(mActivity ,20) ;
        paddingTop = UtilsDensity.dip2px(mActivity ,5) ;
        // Loaded once so initWidth can swap backgrounds on every click without reading the
        // resources again.
        drawableRed = mActivity.getResources().getDrawable(R.drawable.bg_frame_red_angle_small) ;
        drawableGray = mActivity.getResources().getDrawable(R.drawable.bg_frame_gray_angle_small) ;

        tv_electronic = (TextView) view.findViewById(R.id.tv_electronic) ;
        tv_paper = (TextView) view.findViewById(R.id.tv_paper) ;
        tv_single = (TextView) view.findViewById(R.id.tv_single) ;
        tv_gather = (TextView) view.findViewById(R.id.tv_gather) ;
        tv_prompt_day = (TextView) view.findViewById(R.id.tv_prompt_day) ;

        tv_company = (EditText) view.findViewById(R.id.tv_company) ;//公司
        tv_taxpayer = (EditText) view.findViewById(R.id.tv_taxpayer) ;//纳税
        tv_address = (EditText) view.findViewById(R.id.tv_address) ;//地址
        tv_phone = (EditText) view.findViewById(R.id.tv_phone) ;//电话
        tv_bank = (EditText) view.findViewById(R.id.tv_bank) ;//开户行
        tv_bank_number = (EditText) view.findViewById(R.id.tv_bank_number) ;//银行账号

        scroll_view_electronic = (ScrollView) view.findViewById(R.id.scroll_view_electronic) ;
        scroll_view_paper = (ScrollView) view.findViewById(R.id.scroll_view_paper) ;
        //电子信息
        et_company = (EditText) view.findViewById(R.id.et_company) ;//公司名称
        et_taxpayer = (EditText) view.findViewById(R.id.et_taxpayer) ;//纳税人
        et_address = (EditText) view.findViewById(R.id.et_address) ;//公司地址
        et_phone = (EditText) view.findViewById(R.id.et_phone) ;//联系电话
        et_bank = (EditText) view.findViewById(R.id.et_bank) ;//开户行
        et_bank_number = (EditText) view.findViewById(R.id.et_bank_number) ;//银行账号

        btn_save = (Button) view.findViewById(R.id.btn_save) ;//保存
        btn_save_paper = (Button) view.findViewById(R.id.btn_save_paper) ;//纸质保存

        tv_invoice_p = (TextView) view.findViewById(R.id.tv_invoice_p) ;
        tv_invoice_z = (TextView) view.findViewById(R.id.tv_invoice_z) ;

        // All eight views share this fragment as listener, so adding a clickable view means adding
        // both a line here and a branch in onClick.
        tv_electronic.setOnClickListener(this);
        tv_paper.setOnClickListener(this);
        tv_invoice_p.setOnClickListener(this);
        tv_invoice_z.setOnClickListener(this);
        tv_single.setOnClickListener(this);
        tv_gather.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_save_paper.setOnClickListener(this);
    }

    /**
     * Builds the protocol objects and their callbacks; getData and saveData both rely on the
     * fields set here.
     */
    @Override
    protected void initData() {
        //基础信息
        proGetAuth = new GetUserAuthProtocol(mActivity,mActivity.okHttpClient) ;
        cbGetAuth = new IResponseCallback<DataSourceModel<AuthModel>>() {
            @Override
            public void onSuccess(DataSourceModel<AuthModel> temp) {
                // Cleared before the null check below, so the dialog can still close when the
                // answer carries no record.
                isBusy1 = false ;
                if (!isBusy1 && !isBusy2){
                    LoadingD.hideDialog();
                }

                // A null record leaves the paper form and the paper tab's tag as they were.
                AuthModel authModel = temp.temp ;
                if (authModel == null) return ;

                // Keeps the server's record ID on the paper tab, where the save callback later
                // overwrites it with the ID of the saved record.
                tv_paper.setTag(R.string.product_tag ,authModel.getID()) ;
                // Each field that the server already filled is locked against editing, while empty
                // ones stay editable; for example, a record with a company name but no bank name
                // locks only the company field.
                if (!TextUtils.isEmpty(authModel.getCompanyName())){
                    tv_company.setText(""+authModel.getCompanyName());
                    tv_company.setEnabled(false);
                }
                if (!TextUtils.isEmpty(authModel.getNaShuiRenCode())){
                    tv_taxpayer.setText(""+authModel.getNaShuiRenCode());
                    tv_taxpayer.setEnabled(false);
                }
                if (!TextUtils.isEmpty(authModel.getRegAddr())){
                    tv_address.setText(""+authModel.getRegAddr());
                    tv_address.setEnabled(false);
                }
                if (!TextUtils.isEmpty(authModel.getRegTel())){
                    tv_phone.setText(""+authModel.getRegTel());
                    tv_phone.setEnabled(false);
                }
                if (!TextUtils.isEmpty(authModel.getBankName())){
                    tv_bank.setText(""+authModel.getBankName());
                    tv_bank.setEnabled(false);
                }
                if (!TextUtils.isEmpty(authModel.getBankNumber())){
                    tv_bank_number.setText(""+authModel.getBankNumber());
                    tv_bank_number.setEnabled(false);
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                isBusy1 = false ;
                if (!isBusy1 && !isBusy2){
                    LoadingD.hideDialog();
                }
            }

            @Override
            public void onStart() {
                isBusy1 = true ;
                LoadingD.showDialog(mActivity);
            }
        } ;
        //电子信息
        proGetInvoice = new GetInvoiceProtocol(mActivity ,mActivity.okHttpClient) ;
        // Only this callback's onStart does not show the dialog; it depends on the other request's
        // onStart to have shown it.
        cbGetInvocie = new IResponseCallback<DataSourceModel<InvoiceModel>>() {
            @Override
            public void onSuccess(DataSourceModel<InvoiceModel> temp) {
                isBusy2 = false ;
                if (!isBusy1 && !isBusy2){
                    LoadingD.hideDialog();
                }
                InvoiceModel invoiceModel = temp.temp ;
                if (invoiceModel == null) return ;

                // The electronic tab holds the ID of the electronic record in the same tag slot
                // the paper tab uses.
                tv_electronic.setTag(R.string.product_tag ,invoiceModel.getID()) ;

                // Unlike the paper form, every electronic field is overwritten, null becoming an
                // empty string, and none is locked.
                et_company.setText(invoiceModel.getCompanyName() == null ? "" : ""+invoiceModel.getCompanyName());//公司名称
                et_taxpayer.setText(invoiceModel.getNaShuiRenCode() == null ? "" : ""+invoiceModel.getNaShuiRenCode());//纳税人
                et_address.setText(invoiceModel.getRegAddr() == null ? "" : ""+invoiceModel.getRegAddr());//公司地址
                et_phone.setText(invoiceModel.getRegTel() == null ? "" : ""+invoiceModel.getRegTel());//联系电话
                et_bank.setText(invoiceModel.getBankName() == null ? "" : ""+invoiceModel.getBankName());//开户行
                et_bank_number.setText(invoiceModel.getBankNumber() == null ? "" : ""+invoiceModel.getBankNumber());//银行账号
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                isBusy2 = false ;
                if (!isBusy1 && !isBusy2){
                    LoadingD.hideDialog();
                }
            }

            @Override
            public void onStart() {
                isBusy2 = true ;

            }
        } ;
        //保存数据
        proSave = new CustomProtocol(mActivity,mActivity.okHttpClient) ;
        // A save failure shows 操作失败 and leaves the form as it is.
        cbSave = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> temp) {
                if (temp.message != null){
                    try {
                        // The saved record comes back as JSON in message; a null message shows
                        // 操作失败.
                        InvoiceModel invoiceModel = new Gson().fromJson(temp.message ,InvoiceModel.class) ;

                        // Branches on the type and label recorded when saveData was called.
                        if (saveT == 1){
                            tv_electronic.setTag(R.string.product_tag ,invoiceModel.getID()) ;
                            // The ID is read back from the tag and joined to an empty string, so a
                            // null ID reaches the listener as the text "null"; if no listener was
                            // set, this call throws and the catch below shows 操作失败 instead of
                            // leaving.
                            invoiceCheck.backData(1 ,""+tv_electronic.getTag(R.string.product_tag) ,saveName);
                        }else {
                            tv_paper.setTag(R.string.product_tag ,invoiceModel.getID()) ;
                            // Passes the paper type code from 2 to 5 chosen at save time, not the
                            // value 2 that was sent as InvoiceType.
                            invoiceCheck.backData(saveT ,""+tv_paper.getTag(R.string.product_tag) ,saveName) ;
                        }

                        // Leaves the fragment only after the listener has been told, and only on a
                        // parsed success.
                        mActivity.backFragment();
                    }catch (Exception e){
                        ToastCustom.show(mActivity ,"操作失败");
                    }

                }else {
                    ToastCustom.show(mActivity ,"操作失败");
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // Network or server failures also keep the user on the form with its entries
                // intact.
                ToastCustom.show(mActivity ,"操作失败");
            }

            @Override
            public void onStart() {

            }
        } ;
    }
    /**
     * Declared here but assigned in initData, which must run before any save.
     */
    private CustomProtocol proSave ;
    private IResponseCallback<DataSourceModel<String>> cbSave ;
    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_invoice_information;
    }

    /**
     * Sends both loads at once; each goes to the same relay address, with the real endpoint
     * carried in the URL parameter and the stored session ID, which defaults to an empty string,
     * attached.
     */
    @Override
    protected void getData() {
        //基础信息
        Map<String ,String> param1 = new HashMap<>() ;
        param1.put("URL" ,"https://api.store.example/Order/GetMemberInvoiceFromMemberID");
        param1.put("SessionID" ,""+spUtils.getStringData("SessionID" ,""));
        proGetAuth.getData(1 ,"https://api.store.example/App/AppRequestPost" ,param1 ,cbGetAuth);

        //电子信息
        Map<String ,String> param2 = new HashMap<>() ;
        param2.put("URL" ,"https://api.store.example/Order/GetMemberEInvoiceFromMemberID");
        param2.put("SessionID" ,""+spUtils.getStringData("SessionID" ,""));
        proGetInvoice.getData(1 ,"https://api.store.example/App/AppRequestPost" ,param2 ,cbGetInvocie);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("发票信息");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    /**
     * Set to 1 by the electronic tab and recalculated from paperType and invoiceMode on each paper
     * save.
     */
    private int invoiceT = 1 ;//1电子 2增值税专用 3集中开票增值税专用 4集中开票增值税普通 5增值税普通
    /**
     * Copied from invoiceT when saveData is called, so changing tabs while a save is in flight
     * does not alter what the callback reports.
     */
    private int saveT = 1 ;//保存时的发票类型
    private String saveName = "" ;//保存时的发票标题
    @Override
    public void onClick(View v) {
        // Tab and option views toggle colours in pairs through initWidth; the save buttons
        // validate and then call saveData.
        if (v == tv_electronic){
            scroll_view_electronic.setVisibility(View.VISIBLE);
            scroll_view_paper.setVisibility(View.GONE);
            initWidth(tv_electronic ,true);
            initWidth(tv_paper ,false);
            invoiceName = tv_electronic.getText().toString() ;

            // The paper tab branch does not set invoiceT; it is worked out only when the paper
            // save button is tapped.
            invoiceT = 1 ;
        }else if (v == tv_paper){
            scroll_view_electronic.setVisibility(View.GONE);
            scroll_view_paper.setVisibility(View.VISIBLE);
            initWidth(tv_electronic ,false);
            initWidth(tv_paper ,true);
            invoiceName = tv_paper.getText().toString() ;
            // Defaults to the first choice of each pair on the first visit, while later visits
            // keep what the user picked.
            if (TextUtils.isEmpty(paperType)){
                paperType = tv_invoice_p.getText().toString() ;
            }
            if (TextUtils.isEmpty(invoiceMode)){
                invoiceMode = tv_single.getText().toString() ;
            }
        }else if (v == tv_invoice_p){
            initWidth(tv_invoice_p ,true);
            initWidth(tv_invoice_z ,false);
            paperType = tv_invoice_p.getText().toString() ;
        }else if(v == tv_invoice_z){
            initWidth(tv_invoice_p ,false);
            initWidth(tv_invoice_z ,true);
            paperType = tv_invoice_z.getText().toString() ;
        }else if (v == tv_single){
            initWidth(tv_gather ,false);
            initWidth(tv_single ,true);
            // The prompt view is shown for the single mode and hidden for the gathered mode.
            tv_prompt_day.setVisibility(View.VISIBLE);
            invoiceMode = tv_single.getText().toString() ;
        }else if (v == tv_gather){
            initWidth(tv_gather ,true);
            initWidth(tv_single ,false);
            tv_prompt_day.setVisibility(View.GONE);
            invoiceMode = tv_gather.getText().toString() ;
        }else if (v == btn_save){//电子保存
            if (TextUtils.isEmpty(et_company.getText().toString())){
                ToastCustom.show(mActivity ,"请输入公司抬头信息");
                return ;
            }
            // The letter-and-digit check on the taxpayer code runs only when the company name
            // contains 公司; any other name is saved with the taxpayer field unchecked.
            if (et_company.getText().toString().contains("公司")){
                if (Utils.isLetterDigit(et_taxpayer.getText().toString())){
                    saveData(1);
                }else{
                    ToastCustom.show(mActivity ,"纳税人识别码只能包含数字和字母");
                }
            }else {
                saveData(1);
            }

        }else if (v == btn_save_paper){//纸质保存
            // Maps the two paper choices to a code by comparing stored labels with the current
            // view texts; for example, the tv_invoice_p label with the tv_gather label gives 4,
            // and the tv_invoice_z label with the tv_single label gives 2.
            if (paperType.equals(tv_invoice_p.getText().toString()) && invoiceMode.equals(tv_single.getText().toString())){
                invoiceT = 5 ;
            }else if(paperType.equals(tv_invoice_p.getText().toString()) && invoiceMode.equals(tv_gather.getText().toString())){
                invoiceT = 4 ;
            }else if(paperType.equals(tv_invoice_z.getText().toString()) && invoiceMode.equals(tv_gather.getText().toString())){
                invoiceT = 3 ;
            }else if(paperType.equals(tv_invoice_z.getText().toString()) && invoiceMode.equals(tv_single.getText().toString())){
                invoiceT = 2 ;
            }else {
                // Any combination not matched above, such as labels that no longer equal the view
                // texts, also yields 2.
                invoiceT = 2 ;
            }
            // The paper form needs only the company and taxpayer fields; the other four may be
            // sent empty.
            if (TextUtils.isEmpty(tv_company.getText().toString()) || TextUtils.isEmpty(tv_taxpayer.getText().toString())){
                ToastCustom.show(mActivity ,"请填写单位名称和纳税人识别码");
                return ;
            }
            saveData(2);
        }
    }

    /**
     * Takes 1 for the electronic form and 2 for the paper form; the value picks the endpoint, the
     * source views and the InvoiceType sent.
     */
    private void saveData(int invoiceType){

        //保存发票信息
        Map<String ,String> param1 = new HashMap<>() ;
        // Electronic and paper records are saved to different endpoints but go through the same
        // relay address as the loads.
        param1.put("URL" ,""+(invoiceType == 1 ? "https://api.store.example/Order/AddMemberEInvoice" : "https://api.store.example/Order/AddMemberInvoice"));
        param1.put("SessionID" ,""+spUtils.getStringData("SessionID" ,""));
        param1.put("InvoiceType" ,""+invoiceType);
        // Recorded before the request is sent, for cbSave to read when the answer arrives.
        saveT = invoiceType == 1 ? 1 : invoiceT ;
        // For example, a paper save yields the paper tab's label, the chosen type label and the
        // chosen mode label joined by single spaces, while an electronic save uses the tab label
        // alone.
        saveName = invoiceType == 1 ? invoiceName : invoiceName+" "+paperType+" "+invoiceMode ;

        // Each field is read from the form matching invoiceType, so the hidden form's contents are
        // never sent.
        param1.put("CompanyName" ,""+(invoiceType == 1 ? et_company : tv_company).getText().toString());
        param1.put("NaShuiRenCode" ,""+(invoiceType == 1 ? et_taxpayer : tv_taxpayer).getText().toString());
        param1.put("RegAddr" ,""+(invoiceType == 1 ? et_address : tv_address).getText().toString());
        param1.put("RegTel" ,""+(invoiceType == 1 ? et_phone : tv_phone).getText().toString());
        param1.put("BankName" ,""+(invoiceType == 1 ? et_bank : tv_bank).getText().toString());
        param1.put("BankNumber" ,""+(invoiceType == 1 ? et_bank_number : tv_bank_number).getText().toString());
        // Uses cbSave, whose onStart does nothing, so no loading dialog is shown while saving.
        proSave.getData(1 ,"https://api.store.example/App/AppRequestPost" ,param1 ,cbSave);
    }

    /**
     * Marks a view as chosen with red text and the red frame, or unchosen with the default colour
     * and the gray frame.
     */
    private void initWidth(TextView view ,boolean isS){
        view.setTextColor(mActivity.getResources().getColor(isS ? R.color.red : R.color.default_color));
        view.setBackground(isS ? drawableRed : drawableGray);
    }

    /**
     * Implemented by the caller that opens this fragment and set through setInvoiceCheck before
     * any save.
     */
    public interface InvoiceCheck {
        public void backData(int invoiceType ,String invoiceId,String name) ;
    }
}
