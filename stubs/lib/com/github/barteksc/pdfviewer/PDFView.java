// Stand-in for AndroidPdfViewer's PDFView: no page rendering; shows the loaded file's name and page count.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ai.ralnerel.yql.R;

/**
 * fromFile(file)...load() checks the PDF header and counts the page objects; a file that is not a
 * PDF goes to the onError listener and the view stays empty.
 */
public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String fileName;
    private int pageCount;
    private int spacingPx;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int spacing;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        // Pages are not drawn, so how they would be fitted changes nothing here.
        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            return this;
        }

        /**
         * Space in dp; here between the two text lines.
         */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public void load() {
            fileName = null;
            pageCount = 0;
            spacingPx = (int) (spacing * getResources().getDisplayMetrics().density);
            try {
                if (file == null) {
                    throw new FileNotFoundException("no file");
                }
                // A PDF starts with "%PDF-"; pages are counted by their "/Type /Page" objects.
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                if (!text.startsWith("%PDF-")) {
                    throw new IOException("not a PDF: " + file);
                }
                Matcher pages = Pattern.compile("/Type\\s*/Page(?!s)").matcher(text);
                while (pages.find()) {
                    pageCount++;
                }
                fileName = file.getName();
            } catch (Exception e) {
                // IOException for a missing file or one that is not a PDF.
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                } else {
                    Log.e("PDFView", "cannot load " + file, e);
                }
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float lineHeight = paint.getFontSpacing() + spacingPx;
        CharSequence name = TextUtils.ellipsize(fileName, new android.text.TextPaint(paint), getWidth() - 2 * spacingPx, TextUtils.TruncateAt.MIDDLE);
        canvas.drawText(name.toString(), x, y - lineHeight / 2, paint);
        canvas.drawText(getResources().getQuantityString(R.plurals.libstubs_pdf_pages, pageCount, pageCount), x, y + lineHeight / 2, paint);
    }
}
