/*
 * Downloads a PDF from the path given to setFilePath, renders one page to a screen-wide bitmap
 * with PdfRenderer and shows it in a PhotoView inside ll_pdf. init starts the download as an
 * AsyncTask, and its onPostExecute opens the renderer on the cached file and draws page
 * mPageIndex. The renderer, the current page and the file descriptor are shared fields that
 * closeRenderer releases in onStop and onDestroy. onDestroy also cancels the task and deletes the
 * cached file. A title-bar button hands the same path to Utils.openUrl.
 */
package com.dratelix.mobile.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.HttpDownloader;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.view.ToastCustom;
import com.dratelix.mobile.view.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件展示 pdf
 */
public class PDFFragment extends BaseFragment implements LQConstants, View.OnClickListener {
    private String TAG = "====";

    /**
     * Set by openRenderer and released by closeRenderer; showPage draws nothing while it is null,
     * and on API levels below 21 it is never created.
     */
    private PdfRenderer mPdfRenderer;
    private PdfRenderer.Page mCurrentPage;
    private ParcelFileDescriptor mFileDescriptor;
    private int mPageIndex;

    private LinearLayout ll_pdf;
    private HttpDownloader downloader;
    /**
     * Assigned only when a download finishes; onDestroy deletes it, so the cached copy lasts only
     * as long as the fragment.
     */
    private File cacheFile = null;
    /**
     * Must be set through setFilePath before the view is built, because init reads it once to
     * start the download.
     */
    private String filePath;
    private String fileSuffixName = ".pdf";
    /**
     * FILE_CACHE comes from the implemented LQConstants; adding fileSuffixName gives the cached
     * file's full path.
     */
    private String mFileDirectory = FILE_CACHE + "downliqunshop";
    private PhotoView photoView;
    private myTask mTask;

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_file_display;
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void initView(View view) {
        init(view);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        if (tv_title!=null) tv_title.setText("电子发票");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {

        try {
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Cancelling the task first keeps a later onPostExecute from running on a destroyed fragment;
     * the cached file is removed only after the renderer has released its descriptor.
     */
    @Override
    public void onDestroy() {
        if (mTask != null) {
            mTask.cancel(true);
        }
        try {
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                Utils.openUrl(mActivity, filePath);
                break;
        }
    }


    /**
     * If filePath is null or empty, downLoadFromNet returns at once, so no dialog appears and
     * nothing is shown.
     */
    public void init(View viewRoot) {
        downloader = new HttpDownloader();
        ll_pdf = (LinearLayout) viewRoot.findViewById(R.id.ll_pdf);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("下载");
        tv_right.setOnClickListener(this);
        photoView = new PhotoView(mActivity);

        if (!TextUtils.isEmpty(filePath)) {
            setFilePath(filePath);
        }
        downLoadFromNet(filePath);
    }

    /**
     * 设置文件路径.
     *
     * @param filePath 文件路径
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    private String getFilePath() {
        return this.filePath;
    }

    private class myTask extends AsyncTask<String, String, String> {
        String mUrl = "";
        String mPath = mFileDirectory;
        String nameLowerCase = "";

        @Override
        protected String doInBackground(String... strings) {

            mUrl = strings[0];

            // mPath gains ".pdf" here, giving the same directory and file name that are passed to
            // the downloader below.
            mPath += fileSuffixName;

            nameLowerCase = fileSuffixName.toLowerCase();
            return downloader.downLoadFromUrl(mUrl, "downliqunshop" + fileSuffixName, LQConstants.FILE_CACHE, null);
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            cacheFile = new File(mPath);
            if (cacheFile == null) {
                return;
            }

            // PdfRenderer exists only from API level 21, so older devices hide the view and get a
            // prompt instead of a rendered page.
            if (Build.VERSION.SDK_INT < 21) {
                ll_pdf.setVisibility(View.GONE);
                ToastCustom.show(mActivity, mActivity.getString(R.string.pdf_prompt));
            } else {
                openRenderer(getActivity(), mPath);
                showPage(mPageIndex);
                ll_pdf.setVisibility(View.VISIBLE);
            }

            // Runs on both branches, closing the dialog opened in downLoadFromNet.
            LoadingD.hideDialog();
        }
    }

    private void downLoadFromNet(final String url) {
        if (TextUtils.isEmpty(url)) return;
        LoadingD.showDialog(mActivity);

        // A download still running is cancelled, so only the newest task's result reaches
        // onPostExecute.
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
            mTask = null;
        }
        mTask = new myTask();
        mTask.execute(url);
    }

    /**
     * Any exception while opening the descriptor or building the renderer is caught and shown as a
     * toast; mPdfRenderer is then not set by this call, so showPage returns without drawing.
     */
    private void openRenderer(Context context, String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                //保存文件pdf
                InputStream inputStream = new FileInputStream(file);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] bytes = new byte[1024];
                int len ;
                while ((len = inputStream.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                }
                
                inputStream.close();
                fos.close();
            }
            // Read-only mode is enough because PdfRenderer only reads the file; the descriptor is
            // kept in a field so closeRenderer can close it.
            mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            if (mFileDescriptor != null) {
                mPdfRenderer = new PdfRenderer(mFileDescriptor);
            }
        } catch (Exception e) {
            ToastCustom.show(mActivity, mActivity.getString(R.string.file_open_error));
        }

    }

    /**
     * Closes the page, then the renderer, then the descriptor, since a renderer cannot be closed
     * while a page is open. Each close has its own catch, so one failure does not leave the later
     * ones open. Below API 21 none of these objects exist, so it returns at once.
     */
    private void closeRenderer() throws IOException {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        try {
            if (null != mCurrentPage) {
                mCurrentPage.close();
            }
        } catch (Exception ma) {

        }

        try {
            if (null != mPdfRenderer) {
                mPdfRenderer.close();
            }
        } catch (Exception ma) {

        }

        try {
            if (null != mFileDescriptor) {
                mFileDescriptor.close();
            }
        } catch (Exception ma) {

        }

    }

    private void showPage(int index) {

        // Covers both a failed open and an out-of-range index: with a three-page file, index 3 or
        // above draws nothing.
        if (null == mPdfRenderer || mPdfRenderer.getPageCount() <= index) {
            return;
        }
        // Close the current page before opening another one.
        if (null != mCurrentPage) {
            mCurrentPage.close();
        }

        mCurrentPage = mPdfRenderer.openPage(index);
        // Page sizes are in points (1/72 inch). The page is drawn as wide as the screen, its height
        // in proportion: a 595×842 page on a 1080-pixel screen is 1080×1528, about 6.6 MB.
        Bitmap b = Bitmap.createBitmap(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().widthPixels * mCurrentPage.getHeight() / mCurrentPage.getWidth(),
                Bitmap.Config.ARGB_8888
        );
        mCurrentPage.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        photoView.setImageBitmap(b);
        // -1 is MATCH_PARENT for both width and height, so the page fills ll_pdf.
        ll_pdf.addView(photoView, -1, -1);
    }

    private void updateUi() {
        int index = mCurrentPage.getIndex();
        int pageCount = mPdfRenderer.getPageCount();
    }
}
