/*
 * Loads one JPEG from a fixed path in the device's Download directory into the ImageView of
 * activity_main, and logs whether the file exists. The decoding runs on the main thread inside
 * onCreate.
 */
package com.velvovel.app.merchantsnew;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;

public class ImgTestActivity extends Activity {

    private ImageView img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        img= (ImageView) findViewById(R.id.img);
        //在下载的路径下读取图片并打印一下
        File files = new File("/storage/emulated/0/Download/858696af0aa1211b3a9a56475f788f49.jpg");
        if(files.exists()){
            Log.i("TTTTTTTTTT", "图片存在!");
            // decodeFile returns null when the file cannot be decoded, and passing that to
            // setImageBitmap leaves the view empty.
            Bitmap bm= BitmapFactory.decodeFile(files.getPath());
            img.setImageBitmap(bm);
        }else{
            Log.i("TTTTTTTTTT", "图片不存在!");
        }
    }
}
