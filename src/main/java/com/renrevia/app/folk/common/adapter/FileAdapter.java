/*
 * Lists attachments in rows that show a display name and an icon chosen from the file extension;
 * tapping a row opens the attachment URL in a web view activity. The name comes from the
 * attachment's attribute string when it holds one, and otherwise from the last path segment of the
 * URL.
 */
package com.renrevia.app.folk.common.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.ui.activity.WebViewX5Activity_;

import java.util.List;

public class FileAdapter extends BaseQuickAdapter<Attachment, BaseViewHolder> {


     public FileAdapter(@Nullable List<Attachment> data) {
          super(R.layout.item_file, data);
     }

     @Override
     public void setData(int index, @NonNull Attachment data) {
          super.setData(index, data);
     }

     @Override
     protected void convert(BaseViewHolder helper, Attachment item) {
          // Element 0 is the name and element 1 the size; either one may be null.
          String[] attribute = getFileAttribute(item.getAttribute());
          if (attribute[0] != null) {
               helper.setText(R.id.tv_name, attribute[0]);
          } else {
               // This fallback serves attachments without a name: ".../files/plan.pdf" shows
               // "plan.pdf".
               helper.setText(R.id.tv_name, item.getUrl().substring(item.getUrl().lastIndexOf("/")+1));
          }

          helper.getView(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    // The title is the parsed name, which can be null when the row fell back to
                    // the URL segment.
                    WebViewX5Activity_.intent(mContext).url(item.getUrl()).title(attribute[0]).start();
               }
          });

          // Prefix checks accept longer extensions too, so both "doc" and "docx" give the Word
          // icon; other extensions leave the icon as it was before.
          if (parseFormat(item.getUrl()).startsWith("doc")) {
               helper.setImageResource(R.id.iv_type, R.drawable.icon_word);
          } else if (parseFormat(item.getUrl()).startsWith("ppt")) {
               helper.setImageResource(R.id.iv_type, R.drawable.icon_ppt);
          } else if (parseFormat(item.getUrl()).startsWith("xls")) {
               helper.setImageResource(R.id.iv_type, R.drawable.icon_excel);
          }
     }



     /**
      * Returns the text after the last dot; with no dot, lastIndexOf gives -1 and the whole string
      * comes back.
      */
     private String parseFormat(String fileName) {

          return fileName.substring(fileName.lastIndexOf(".") + 1);
     }

     /**
      * Splits "name,size" input: "a.docx,2048" gives {"a.docx", "2048"} and "a.docx" gives
      * {"a.docx", null}. "a.docx," splits into one part and gives {null, null}, and null or empty
      * input also gives {null, null}.
      */
     public String[] getFileAttribute(String attribute) {
          String filename = null;
          String filesize = null;
          if (!TextUtils.isEmpty(attribute)) {
               if (attribute.contains(",")) {
                    String count[] = attribute.split(",");
                    if (null != count && count.length > 1) {
                         try {
                              filename = count[0];
                              filesize = count[1];
                         } catch (NumberFormatException e) {
                         }
                    }
               } else {
                    filename = attribute;
               }
          }
          return new String[]{filename, filesize};
     }

}
