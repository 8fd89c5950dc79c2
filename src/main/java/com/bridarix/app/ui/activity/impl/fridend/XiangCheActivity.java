/*
 * Lets the user tick photos from the device's image store and returns their paths. On start it
 * reads every JPEG and PNG from MediaStore, oldest modified first, into list with the state "1".
 * Ticking a box rewrites that entry to "2", and unticking sets it back to "1". The confirm button
 * collects the "2" paths. If there are at most nine, it returns them under list with result code 4
 * and closes.
 */
package com.bridarix.app.ui.activity.impl.fridend;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bridarix.app.R;
import com.bridarix.app.bean.XiangChe.XIangChe;
import com.bridarix.app.ui.activity.impl.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//相册页面
public class XiangCheActivity extends BaseActivity {

    /**
     * One entry per image, holding its path and a selection state. The code uses "1" for unticked
     * and "2" for ticked.
     */
    List<XIangChe> list = new ArrayList<>();
    /**
     * Filled only in queding from the ticked entries. It is cleared there when too many are
     * ticked, so a later press counts again from zero.
     */
    List<String> list_str = new ArrayList<>();
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xiang_che);
        initUi();
    }


    private void initUi() {
        GridView gv = (GridView) findViewById(R.id.xiangche_gv);
        RelativeLayout queding= (RelativeLayout) findViewById(R.id.xiangche_queding);

        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queding();
            }
        });

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        // Sorting by DATE_MODIFIED with no direction sorts ascending, so the oldest image comes
        // first.
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
        while (mCursor.moveToNext()) {
            //获取图片路径
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            //将图片路径和是否被选中组成XIangChe
            list.add(new XIangChe(path,"1"));
        }


        BaseAdapter adapter=new BaseAdapter() {

            private youhua holder;

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are recycled. A new view and holder are made only when convertView is null;
                // otherwise the holder saved in its tag is reused.
                if (convertView == null){
                    convertView= View.inflate(XiangCheActivity.this,R.layout.xiangche_item,null);
                    holder =new youhua();
                    holder.im= (ImageView) convertView.findViewById(R.id.item_xiangche_im);
                    holder.ck= (CheckBox) convertView.findViewById(R.id.item_xiangche_ck);
                    convertView.setTag(holder);
                }
                holder = (youhua) convertView.getTag();


                //在gridView中显示图片
                Glide.with(XiangCheActivity.this).load(list.get(position).getUrl())
                        .centerCrop()
                        .into(holder.im);
                // The listener is replaced before setChecked runs. That way the check change below
                // calls this row's listener, not one left from the recycled view's earlier
                // position, which would mark the wrong entry.
                holder.ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked){
                            list.set(position,new XIangChe(list.get(position).getUrl(),"2"));
                        }else {
                            list.set(position,new XIangChe(list.get(position).getUrl(),"1"));
                        }
                    }
                });
                // The box is set from the stored state every time, because a recycled view still
                // shows the previous row's tick.
                if (list.get(position).getZhuangtai().equals("1")){
                    holder.ck.setChecked(false);
                }else {
                    holder.ck.setChecked(true);
                }
                return convertView;
            }

        };
        gv.setAdapter(adapter);

    }

    private void queding() {
        // With no images on the device the button does nothing and the screen stays open.
        if (list.size() != 0){
            for (int i=0;i<list.size();i++){
                if (list.get(i).getZhuangtai().equals("2")){
                    list_str.add(list.get(i).getUrl());
                }
            }
            // With more than nine ticked, for example ten, a toast is shown and list_str is
            // emptied. Without the clear, a second press would add the same paths again.
            if (list_str.size()>9){
                Toast.makeText(this, "最多选择9张哦", Toast.LENGTH_LONG).show();
                list_str.clear();
            }else {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("list",(ArrayList<String>) list_str);

                // Code 4 is the code the publish screen checks. When nothing is ticked an empty
                // list is returned too, which replaces the publish screen's photos with none.
                setResult(4, intent);


                finish();
                if (!list_str.isEmpty()) {
                    Log.i("aaaa", "路径相册" + list_str.get(0));
                }
            }
        }
    }

    @Override
    protected void handler(Message msg) {

    }

    /**
     * View holder kept in each row's tag.
     */
    public class youhua{
        CheckBox ck;
        ImageView im;
    }

}
