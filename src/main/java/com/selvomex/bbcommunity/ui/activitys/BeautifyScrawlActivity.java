/*
 * Lets the user draw over the image from the "imagePath" extra, then saves the picture and the
 * strokes together. init reads the screen size and wires the fixed buttons. initBitmap then
 * decodes a scaled-down copy, sizes a centred FrameLayout to it and stacks a SketchPadView of the
 * same size on top. Next the size and colour bars are built, and the first entry of each is
 * selected. Size taps, colour taps and each touch-down push settings into the SketchPadView, whose
 * undo and redo state drives the two history buttons. Confirm takes the FrameLayout's drawing
 * cache, writes it as a JPEG to a temp file named by index, and returns its path under result code
 * BeautifyActivity.SCRAWL.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.views.brushwork.ISketchPadCallback;
import com.selvomex.bbcommunity.ui.views.brushwork.SketchPadView;
import com.selvomex.bbcommunity.utils.ToastUtil;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws over a scaled copy of the image, then saves the combined view as JPEG and returns its path
 * with result code BeautifyActivity.SCRAWL.
 */
public class BeautifyScrawlActivity extends Activity implements ISketchPadCallback {

    /**
     * onCreate prefixes this with the "imageIndex" extra, e.g. index 1 gives
     * "1temp_beautify_scrawl.jpg", so images with different indexes do not overwrite each other.
     */
    private String TEMP_PHOTO_FILE_NAME = "temp_beautify_scrawl.jpg";
    private final Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;
    private File mFileTemp;

    private FrameLayout root;
    private FrameLayout canvasRoot;
    private ImageView image;
    private SketchPadView brushview;

    private LinearLayout llSizeBrush;// ll_size_brush_scrawl
    private LinearLayout llColorBrush;// ll_color_brush_scrawl
    private List<ImageView> ivSizeList;
    private List<ImageView> ivColorList;

    private ImageButton btnCancel;
    private ImageButton btnConfirm;
    private ImageButton btnUndo;
    private ImageButton btnRedo;

    private String imagePath;
    /**
     * These bound the area the picture must fit in: the full screen width, and the screen height
     * minus the dimension kept for the toolbars.
     */
    public int beautifyW;
    public int beautifyH;
    /**
     * The picture size after scaling. canvasRoot and the SketchPadView both take it, so the
     * drawing surface covers exactly the image area.
     */
    private int w, h;

    private boolean isRun;
    /**
     * The current brush width, kept so onTouchDown can apply it again; 15 matches the first size
     * button, which is selected at start.
     */
    private int strokeSize = 15;

    /**
     * Seven pen colours, indexed by the tags of the first seven colour buttons; the eighth button
     * has no entry here.
     */
    private String[] colorArray = {"#bf1d22", "#e0507c", "#e4524b", "#0c9bdb", "#77b94b",
            "#ecd343", "#000000"};
    /**
     * Backgrounds for the eight colour buttons. The last entry is the eraser drawable, and
     * setColorSelected also treats the last index specially.
     */
    private int[] colorDefArray = {R.drawable.ic_color_brush_1, R.drawable.ic_color_brush_2,
            R.drawable.ic_color_brush_3, R.drawable.ic_color_brush_4, R.drawable.ic_color_brush_5,
            R.drawable.ic_color_brush_6, R.drawable.ic_color_brush_7, R.drawable.ic_eraser_default};

    private int[] sizeDefArray = {R.drawable.ic_brush1_default, R.drawable.ic_brush2_default,
            R.drawable.ic_brush3_default, R.drawable.ic_brush4_default,R.drawable.ic_brush5_default};

    private int[] sizeSelArray = {R.drawable.ic_brush1_selected, R.drawable.ic_brush2_selected,
            R.drawable.ic_brush3_selected, R.drawable.ic_brush4_selected,R.drawable.ic_brush5_selected};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_beautify_scrawl);
        imagePath = this.getIntent().getStringExtra("imagePath");
        TEMP_PHOTO_FILE_NAME = this.getIntent().getIntExtra("imageIndex", 0)+TEMP_PHOTO_FILE_NAME;
        init();
    }

    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        beautifyW = dm.widthPixels;
        // If the reserved dimension is larger than the screen height, this goes negative;
        // initBitmap then gets a negative sc and its sc <= 0 check sets it back to 1.
        beautifyH = (int) (dm.heightPixels - this.getResources().getDimension(R.dimen.y264));
        root = (FrameLayout) findViewById(R.id.fl_scrawl_root);
        btnCancel = (ImageButton) findViewById(R.id.ib_cancel_scrawl);
        btnConfirm = (ImageButton) findViewById(R.id.ib_confirm_scrawl);
        btnUndo = (ImageButton) findViewById(R.id.ib_undo_scrawl);
        btnRedo = (ImageButton) findViewById(R.id.ib_redo_scrawl);
        llSizeBrush = (LinearLayout) findViewById(R.id.ll_size_brush_scrawl);
        llColorBrush = (LinearLayout) findViewById(R.id.ll_color_brush_scrawl);

        btnCancel.setOnClickListener(onClickListener);
        btnConfirm.setOnClickListener(onClickListener);
        btnUndo.setOnClickListener(onClickListener);
        btnRedo.setOnClickListener(onClickListener);

        canvasRoot = new FrameLayout(this);
        root.addView(canvasRoot);
        image = new ImageView(this);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        canvasRoot.addView(image);
        // getBrushView must run before setSizeSelected and setColorSelected, because both index
        // into the lists it fills.
        initBitmap();
        getBrushView();
        setSizeSelected(0);
        setColorSelected(0);
    }

    private void initBitmap() {
        if (ValidateHelper.isEmptyString(imagePath)) return;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // This first decode reads only outWidth and outHeight and returns no bitmap; the same
        // options object is then reused for the real decode.
        newOpts.inJustDecodeBounds = true;//只读边,不读内容 true
        newOpts.inMutable = true;//mutable
        Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int tw = newOpts.outWidth;
        int th = newOpts.outHeight;
        float sc = 1.0f;
        // Landscape images fit to the width, portrait to the available height, and square ones
        // are checked against both; those already small keep scale 1. For example 2000x1000 with
        // beautifyW 1000 gives scale 0.5 and 1000x500.
        if (tw >= th && tw > beautifyW) {
            sc = (float) beautifyW / tw;
        } else if (tw <= th && th > beautifyH) {
            sc = (float) beautifyH / th;
        }
        if (sc <= 0) sc = 1.0f;
        // inSampleSize is the whole-number part of 1/sc, so the decoder shrinks in coarse steps
        // and createScaledBitmap then reaches the exact size. For sc 0.4 it is 2: the decode is at
        // half size and is then scaled to 40% of the original. With sc 1 it stays 1.
        newOpts.inSampleSize = (int) (1 / sc);
        bitmap1 = BitmapFactory.decodeFile(imagePath, newOpts);
        // If the file cannot be decoded, no SketchPadView is created and brushview stays null;
        // every listener checks for that.
        if (bitmap1 == null) return;
        // The target is computed from the original tw and th, not from the sampled bitmap's size,
        // so it is the same whatever inSampleSize did.
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1, (int) (tw * sc), (int) (th * sc), true);
        w = (int) (tw * sc);
        h = (int) (th * sc);
        image.setImageBitmap(bitmap);
        image.setBackgroundColor(0XFFFF0000);
        // A single centred LayoutParams instance sizes both canvasRoot and the SketchPadView to w
        // x h.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.gravity = Gravity.CENTER;
        canvasRoot.setLayoutParams(lp);

        brushview = new SketchPadView(this);
        brushview.setLayoutParams(lp);
        // Starts with the first pen colour, matching setColorSelected(0) in init.
        brushview.setStrokeColor(Color.parseColor(colorArray[0]));
        brushview.setCallback(this);
        canvasRoot.addView(brushview);
    }

    private void getBrushView() {
        ivSizeList = new ArrayList<ImageView>();
        ImageView ivSize;
        // Five size buttons. Each tag is the index that sizeListener parses back, and it picks the
        // drawable in sizeDefArray and sizeSelArray.
        for(int i=0;i<5;i++){
            ivSize = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 20;
            lp.rightMargin = 20;
            ivSize.setLayoutParams(lp);
            ivSize.setImageResource(sizeDefArray[i]);
            ivSize.setOnClickListener(sizeListener);
            ivSize.setTag(i);
            llSizeBrush.addView(ivSize);
            ivSizeList.add(ivSize);
        }
        ivColorList = new ArrayList<ImageView>();
        ImageView ivColor;
        // Eight colour buttons: tags 0 to 6 are pen colours, and tag 7 switches to stroke type 2.
        // The swatch is set as the background, which leaves the image layer free for the selection
        // mark.
        for(int l=0;l<8;l++){
            ivColor = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            ivColor.setLayoutParams(lp);
            ivColor.setScaleType(ImageView.ScaleType.CENTER);
            ivColor.setBackgroundResource(colorDefArray[l]);
            ivColor.setOnClickListener(colorListener);
            ivColor.setTag(l);
            llColorBrush.addView(ivColor);
            ivColorList.add(ivColor);
        }
    }

    private void setSizeSelected(int position){
        int length = sizeDefArray.length;
        for(int i=0;i<length;i++){
            if(i==position){
                ivSizeList.get(i).setImageResource(sizeSelArray[i]);
            }else {
                ivSizeList.get(i).setImageResource(sizeDefArray[i]);
            }
        }
    }

    private void setColorSelected(int position){
        int length = colorDefArray.length;
        for(int i=0;i<length;i++){
            if(i==position){
                // The last button swaps between its own selected and default icons. Each other
                // button gets a shared selection image when chosen and loses its image otherwise,
                // so only its background swatch shows.
                if(i==length-1){
                    ivColorList.get(i).setImageResource(R.drawable.ic_eraser_selected);
                }else {
                    ivColorList.get(i).setImageResource(R.drawable.ic_click_color_brush);
                }
            }else {
                if(i==length-1){
                    ivColorList.get(i).setImageResource(R.drawable.ic_eraser_default);
                }else {
                    ivColorList.get(i).setImageBitmap(null);
                }
            }
        }
    }

    private View.OnClickListener sizeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = Integer.parseInt(String.valueOf(v.getTag()));
            setSizeSelected(tag);
            // Widths go up by 5 from 15, so tag 3 gives 30. The width is set for stroke types 1
            // and 2 alike, so both types share one size.
            int s = 15;
            switch (tag){
                case 0:
                    s = 15;
                    break;
                case 1:
                    s = 20;
                    break;
                case 2:
                    s = 25;
                    break;
                case 3:
                    s = 30;
                    break;
                case 4:
                    s = 35;
                    break;
            }
            strokeSize = s;
            if(brushview!=null) {
                brushview.setStrokeSize(s, 1);
                brushview.setStrokeSize(s, 2);

            }
        }
    };

    private View.OnClickListener colorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = Integer.parseInt(String.valueOf(v.getTag()));
            setColorSelected(tag);

            if(brushview!=null) {
                // Tags below 7 set stroke type 1 and take their colour from colorArray; tag 7 only
                // switches to type 2 and keeps the last pen colour.
                if(tag<7){
                    brushview.setStrokeType(1);
                    brushview.setStrokeColor(Color.parseColor(colorArray[tag]));
                }else {
                    brushview.setStrokeType(2);
                }
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_cancel_scrawl:
                    if (brushview != null) brushview.setStrokeType(1);
                    finish();
                    break;
                case R.id.ib_confirm_scrawl:
                    if (brushview != null) brushview.setStrokeType(1);
                    done();
                    break;
                case R.id.ib_undo_scrawl:
                    // Undo and redo act only when the SketchPadView reports history in that
                    // direction; canUnReDo then refreshes both icons from its new state.
                    if(brushview!=null&&brushview.canUndo()) {
                        brushview.undo();
                        canUnReDo();
                    }
                    break;
                case R.id.ib_redo_scrawl:
                    if(brushview!=null&&brushview.canRedo()) {
                        brushview.redo();
                        canUnReDo();
                    }
                    break;
            }
        }
    };

    private void showUnReButton(boolean flag){
        // Called on every touch-down. It shows both history buttons and marks undo as available,
        // but leaves the redo icon unchanged until canUnReDo runs.
        if(flag){
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);
            btnUndo.setImageResource(R.drawable.ic_undo_selected);
        }else {
            btnUndo.setVisibility(View.GONE);
            btnRedo.setVisibility(View.GONE);
        }
    }

    private void canUnReDo(){
        if(brushview!=null){
            if(brushview.canUndo()){
                btnUndo.setImageResource(R.drawable.ic_undo_selected);
            }else {
                btnUndo.setImageResource(R.drawable.ic_undo_disable);
            }
            if(brushview.canRedo()){
                btnRedo.setImageResource(R.drawable.ic_redo_selected);
            }else {
                btnRedo.setImageResource(R.drawable.ic_redo_disable);
            }

        }
    }

    @Override
    public void onTouchDown(SketchPadView obj, MotionEvent event) {
        if(brushview!=null) {
            // Every touch applies the size picked from the size bar to both stroke types.
            brushview.setStrokeSize(strokeSize, 1);
            brushview.setStrokeSize(strokeSize, 2);
        }
        showUnReButton(true);
    }

    @Override
    public void onTouchUp(SketchPadView obj, MotionEvent event) {

    }

    @Override
    public void onDestroy(SketchPadView obj) {

    }

    public void done() {
        // isRun blocks a second save while one is in progress; with no canvas there is nothing to
        // capture.
        if (isRun||canvasRoot == null) return;
        isRun = true;

        canvasRoot.setDrawingCacheEnabled(true);
        canvasRoot.buildDrawingCache();
        // The drawing cache renders canvasRoot at w x h with the strokes over the image, so the
        // JPEG holds the scaled picture, not the original resolution.
        Bitmap bitmap = canvasRoot.getDrawingCache();
        createTempFile();
        // On failure a toast is shown and the activity stays open, so the user can confirm again.
        if (saveOutput(bitmap)) {
            Intent inputIntent = new Intent();
            inputIntent.putExtra("imagePath", mFileTemp.getPath());
            // Result code BeautifyActivity.SCRAWL marks this editor's output; the path is in the
            // "imagePath" extra.
            setResult(BeautifyActivity.SCRAWL, inputIntent);
            finish();
        }else {
            ToastUtil.showLongToast("保存失败!");
        }
        isRun = false;
    }

    private boolean saveOutput(Bitmap bmp) {
        boolean flag = false;
        // Returns false and writes nothing when the capture gave no bitmap or no target file was
        // set.
        if (bmp != null&&mFileTemp!=null) {
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(mFileTemp.getPath());
                if (outputStream != null) {
                    bmp.compress(mOutputFormat, 90, outputStream);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                flag = false;
                return flag;
            } finally {
                closeSilently(outputStream);
            }
            // The captured bitmap is recycled only after a successful write.
            bmp.recycle();
            flag = true;
        }
        return flag;
    }

    public void closeSilently(Closeable c) {
        if (c == null)
            return;
        // Errors while closing are swallowed, so a failed close never changes what saveOutput
        // returns.
        try {
            c.close();
        }catch (Throwable throwable) {
            // do nothing
        }
    }

    //创建缓存文件
    private void createTempFile() {
        String state = Environment.getExternalStorageState();
        // Uses the root of external storage while it is mounted, and the app's private files
        // directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

}
