/*
 * Lets a merchant edit an existing product, with the form and the current images prefilled from
 * the launching Intent. Existing image URLs are downloaded on a worker thread and saved as local
 * JPEGs, so every grid entry is a local file path. New images come from the camera (request code
 * 1) or from the album chooser, whose result arrives by broadcast; the category comes back on
 * request code 3 and companies are fetched from the server once. On commit, the product fields are
 * updated first. Only if the image list changed are the images uploaded one by one and their
 * returned IDs linked to the product; otherwise the screen just closes.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToImg;
import com.velvovel.app.merchantsnew.Util.JsonToProducts;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.Util.UploadUtil;
import com.velvovel.app.merchantsnew.dao.AccountImgID;
import com.velvovel.app.merchantsnew.dao.Company;
import com.velvovel.app.merchantsnew.dao.Product;
import com.velvovel.app.merchantsnew.daoimpl.AccountImgIDImp;
import com.velvovel.app.merchantsnew.daoimpl.CompanyImp;
import com.velvovel.app.merchantsnew.daoimpl.ProductImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.MyGridView;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.DateList;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.ImageBucketChooseActivity;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.ImageItem;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.ImagePublishAdapter;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.ImageZoomActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyProductAlterActivity extends Activity implements UploadUtil.OnUploadProcessListener
{
	
	/**
	 * Read from SaveGetUserInfo on the worker threads before each server call; UploadImgRunable
	 * relies on the value set earlier by publishProductRunnable.
	 */
	private String UserID;
	
	private RelativeLayout alter_return;
	private TextView alter_commit;

	private MyGridView mGridView;
	private LinearLayout company_layout;
	private LinearLayout type_layout,layout;
	private TextView alter_name,alter_price,alter_company,alter_type, alter_detail;
	private String name,price;
	/**
	 * Both start from the Intent extras and are replaced only by a category result or a company
	 * pick, then sent unchanged in the update call.
	 */
	private String typeID,companyID;//商品分类ID,公司ID	
	//上传图片所需要的变量
	private PopupWindow popupWindow;
	/**
	 * Holds the camera target file, and is later reused by UploadRunable for the file currently
	 * uploading; request code 1 in onActivityResult reads it.
	 */
	private File tempFile;
	
	/**
	 * Collects every camera file and every uploaded file; it is cleared only in onDestroy.
	 */
	private List<File> fileList;
	/**
	 * Position in mDataList of the next image to upload; uploadImg resets it to 0 and
	 * UploadRunable advances it.
	 */
	private int index;
	private UploadUtil uploadUtil;
	private ProgressDialog progressDialog;//进度条
	private String detail;
	/**
	 * Server image IDs in upload order; it stays null until uploadImg runs, which UploadImgRunable
	 * treats as an empty list.
	 */
	private List<String> ImgIDList;

	
	/**
	 * Shared by reference with DateList.mDataList before the chooser or zoom screen opens, and the
	 * receiver may replace it with DateList's list, so other screens can see its contents.
	 */
	public List<ImageItem> mDataList;   // 图片列表数据源
	private ImagePublishAdapter mAdapter;
	
	private Company company = new CompanyImp();
	/**
	 * Parallel to companyNameList: dialog row i maps to companyList.get(i) and its "ID" entry.
	 */
	private List<HashMap<String, String>> companyList = null;
	private List<String> companyNameList = new ArrayList<String>();
	
	private String RequestURL = "http://server.merchant.example/Upload.ashx?";//请求路径
	private String fileKey = "Filedata";//服务器解析图片的外号
	private String TableName = "Product";//表名
	/**
	 * Product ID, set from the "ID" extra in publishProductRunnable and reused as the record ID
	 * when linking images.
	 */
	private String ID;//公司ID或产品ID
	private AccountImgID accountImgID = new AccountImgIDImp();
	/**
	 * Becomes true when a camera photo or a chooser broadcast changes the images, and nothing
	 * resets it; it decides whether commit re-uploads and relinks images.
	 */
	private boolean flag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// init must bind the views before setDate writes the extras into them; the receiver is
		// registered last, once mDataList exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myproduct_alter);
		init();
		setDate();//设置数据
		registerBroadCast();
	}

	/**
	 * Shared by the header, form rows and popup buttons; it always hides the keyboard before
	 * handling the click.
	 */
	private View.OnClickListener btnOnClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);   
			switch(v.getId())
			{
				case R.id.photo://选择图片
					popupWindow.dismiss();
					if (HandlePicture.hasSDCard()) {
						// The chooser works on this same list, and can_add_image_size tells it how
						// many more images may be added.
						DateList.mDataList =mDataList;//只读请求到DateList中
			    		Intent intent = new Intent(getApplicationContext(), ImageBucketChooseActivity.class);
			    		intent.putExtra("can_add_image_size", DateList.getAvailableSize(mDataList));
			    		startActivity(intent);
			    	} else {
			    		Toast.makeText(getApplicationContext(), "没有外部存储!!", Toast.LENGTH_SHORT).show();
			    	}
					break;
				case R.id.camera://照相
					popupWindow.dismiss();
					tempFile=HandlePicture.camera(MyProductAlterActivity.this);
					// The file is recorded even if the camera is later cancelled; only request
					// code 1 with RESULT_OK adds it to the grid.
					fileList.add(tempFile);
					break;
				case R.id.cancleImg://取消照相
					popupWindow.dismiss();
					break;
				case R.id.type_layout://分类
    				Intent typeIntent =new Intent(MyProductAlterActivity.this, ChoseProductTypeActivity.class);
    				startActivityForResult(typeIntent,3);
					break;
				case R.id.company_layout://公司
					// Companies load lazily: the first tap starts the fetch, which opens the
					// dialog itself when it finishes; later taps open the cached list directly.
					if (companyNameList.size()>0) {
						if(!CommonUtils.isFastDoubleClick())
							showCompanyDialog();
						
					}else {
						if(IsNetWorkAvailable.checkNetWork(MyProductAlterActivity.this))
							new Thread(getCompanyNameRunnable).start();
					}
					break;
				case R.id.alter_return://返回
					finish();
					break;
				case R.id.alter_commit://修改
					// Short-circuit order matters: isFinish also copies the trimmed name, price
					// and detail into the fields that the update thread sends.
					if(!CommonUtils.isFastDoubleClick()&&isFinish()&&IsNetWorkAvailable.checkNetWork(MyProductAlterActivity.this))
					{
						progressDialog=ProgressDialog.show(MyProductAlterActivity.this, "","正在上传...", false);
						new Thread(publishProductRunnable).start();
					}
					break;
			}
		}
	}; 
	private void init()
	{
		layout = (LinearLayout) findViewById(R.id.layout);
		alter_return = (RelativeLayout) findViewById(R.id.alter_return);
		alter_commit = (TextView) findViewById(R.id.alter_commit);
		mGridView =(MyGridView) findViewById(R.id.gridview);
		alter_name = (TextView) findViewById(R.id.alter_name);
		alter_price = (TextView) findViewById(R.id.alter_price);
		type_layout = (LinearLayout) findViewById(R.id.type_layout);
		alter_type = (TextView) findViewById(R.id.alter_type);
		company_layout = (LinearLayout) findViewById(R.id.company_layout);
		alter_company = (TextView) findViewById(R.id.alter_company);
		alter_detail=(TextView) findViewById(R.id.alter_detail);
		alter_return.setOnClickListener(btnOnClick);
		alter_commit.setOnClickListener(btnOnClick);
		type_layout.setOnClickListener(btnOnClick);
		company_layout.setOnClickListener(btnOnClick);
		// Tapping the background hides the keyboard; returning false lets the touch carry on to
		// other handlers.
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				 return false;
			}
		});
	}
	private void setDate() {
		Intent intent=getIntent();
		companyID = intent.getStringExtra("CompanyID");//公司ID
		typeID = intent.getStringExtra("TypeID");//分类ID
		alter_name.setText(intent.getStringExtra("Name"));
		alter_price.setText(intent.getStringExtra("Price"));
		alter_type.setText(intent.getStringExtra("ProductName"));
		alter_company.setText(intent.getStringExtra("CompanyName"));
		alter_detail.setText(intent.getStringExtra("Detail"));
		
		mDataList=new ArrayList<ImageItem>();
		fileList = new ArrayList<File>();
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter=new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		
		// The Imgs extra is a dash-separated list of relative paths, so "/a.jpg-/b.jpg" gives two
		// entries; splitting an empty string yields one empty entry, so the emptiness test is what
		// skips the download.
		final String[] imgUrls = (intent.getStringExtra("Imgs")).split("-");//得到图片地址，需要本地化
		final int len =imgUrls.length;
		if(len>0 && !TextUtils.isEmpty(intent.getStringExtra("Imgs")))
		{
			new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// Images are fetched one after another on a single thread, and each one is posted
				// to the grid as soon as it is saved, so grid order matches URL order.
				for(int i=0;i<len;i++)
				{
					try {
						if(HandlePicture.hasSDCard())
						{
							// Named by the current time in milliseconds and placed at the external
							// storage root, so each download becomes a separate file.
							File tempFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
							//图片加载失败默认上传app_25
							bitmap = ImageLoader.getInstance().loadImageSync("http://www.merchant.example"+imgUrls[i]);
							// If a download fails, the bundled app_25 image is saved instead, so
							// the entry is still kept and will be uploaded on commit.
							if (bitmap==null) {
								bitmap = BitmapFactory.decodeResource((MyProductAlterActivity.this).getResources(), R.drawable.app_25);
							}
			    			FileOutputStream out;
								out = new FileOutputStream(tempFile);
				
				    		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			    			out.flush();
			                out.close();
			        		final ImageItem takePhoto = new ImageItem();
			        		takePhoto.sourcePath = tempFile.getPath();
			        		// The list backs the bound adapter, so it is only changed on the UI
			        		// thread through handler.
			        		handler.post(new Runnable() {
			        			@Override
			        			public void run() {
			        				mDataList.add(takePhoto);
			        				mAdapter.notifyDataSetChanged();
			        			}
			        		});
			    		}else {
			        		handler.post(new Runnable() {
			        			@Override
			        			public void run() {
			        				Toast.makeText(getApplicationContext(), "找不到外部存储!", Toast.LENGTH_SHORT).show();
			        			}
			        		});
			    		}
					} catch (Exception e) {
			    		handler.post(new Runnable() {
			    			@Override
			    			public void run() {
			    				Toast.makeText(MyProductAlterActivity.this, "图片保存错误!", Toast.LENGTH_SHORT).show();
			    			}
			    		});
					}
	        		// Recycled after each image because the bitmap has already been written to
	        		// disk and is only read again from its file path.
	        		if (bitmap!=null&&!bitmap.isRecycled()) {
	        			bitmap.recycle();
	        		}
				}
			}
			}).start();
		}
		mAdapter.notifyDataSetChanged();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell at index DateList.getDataSize(mDataList) opens the camera/album popup;
				// any other cell opens the zoom view at that position.
				if (position ==DateList.getDataSize(mDataList)) {
					popupWindow = HandlePicture.showPopupWindow(view, MyProductAlterActivity.this, btnOnClick);
				} else {
            		Intent intent = new Intent(MyProductAlterActivity.this,ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    DateList.mDataList =mDataList;//只读请求到DateList中
                    startActivity(intent);
            	}
			}
		});
	}
	/**
	 * Starts the sequential upload chain from the first image, and it must run only after
	 * mDataList is final; it is called only from the UI thread after the product update succeeds.
	 */
	private void uploadImg() {
		ImgIDList = new ArrayList<String>();
		index = 0;
		uploadUtil=UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		new Thread(UploadRunable).start();
	}
	///结果回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the camera result, reading tempFile that was set when the camera was
		// started; request code 3 is the category chooser.
		switch (requestCode) {
		case 1:	
			//最多上传8张图片
	    	if (mDataList.size() < 8 && resultCode == RESULT_OK && !TextUtils.isEmpty(tempFile.getPath())) {
	    		ImageItem takePhoto = new ImageItem();
	    		takePhoto.sourcePath = tempFile.getPath();
	            mDataList.add(takePhoto);
	            flag = true;
	            // A new adapter is bound instead of notifying the old one, so the grid is rebuilt
	            // from the current list.
	            mAdapter = new ImagePublishAdapter(this, mDataList);
	    		mGridView.setAdapter(mAdapter);
	    	}	    
			break;
		case 3:
			if(data!=null)
    		{
    			// The category chooser returns subValue for display and subId for the update call.
    			alter_type.setText(data.getStringExtra("subValue"));
    			typeID=data.getStringExtra("subId");
    		}
			break;
	    default:
	      break;
	    }
	}
	
	//选择公司
	private void showCompanyDialog() {
		// Dialog rows come from companyNameList, and a pick sets both the shown name and companyID
		// from the same index.
		AlertDialog.Builder dialogType = new AlertDialog.Builder(MyProductAlterActivity.this);
		dialogType.setAdapter(new ArrayAdapter<String>(MyProductAlterActivity.this,R.layout.arraydialog_item,companyNameList),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alter_company.setText(companyNameList.get(which));
				companyID = companyList.get(which).get("ID");//公司ID
			}
		});
		dialogType.create().show();
	}
	//检查值
	private Boolean isFinish() {
		Boolean b = true;
		name = alter_name.getText().toString().trim();
		price = alter_price.getText().toString().trim();
		detail = alter_detail.getText().toString().trim();
		if(name.length()==0)
		{
			Toast.makeText(MyProductAlterActivity.this, "请输入产品名称", Toast.LENGTH_SHORT).show();
			b=false;
		}else if (price.length()==0) {
			Toast.makeText(MyProductAlterActivity.this, "请输入产品价格", Toast.LENGTH_SHORT).show();
			b=false;
		}else if (detail.length()<0) {
			Toast.makeText(MyProductAlterActivity.this, "产品描述不足10字", Toast.LENGTH_SHORT).show();
			b=false;
		}
		return b;
	}
	
	/**
	 * Created while the Activity is being built on the main thread, so everything posted to it
	 * runs on the UI thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Runs on a worker thread; a null response or parse result ends it silently, and an empty list
	 * shows the no-company message instead of the dialog.
	 */
	private Runnable getCompanyNameRunnable =new Runnable() {
		@Override
		public void run() {
			UserID = SaveGetUserInfo.getUserInfo1(MyProductAlterActivity.this).get("UserID");
			String publishresult =company.getCompanyInfo(UserID,MyProductAlterActivity.this,handler);
			if (publishresult!=null) {
				companyList = JsonToProducts.getCompanyinfor(publishresult,MyProductAlterActivity.this,handler);
				if(companyList!=null)
				{
					if(companyList.size()!=0)
					{
						synchronized (companyNameList) {
							// Rebuilt from scratch so a repeat fetch does not duplicate names, and
							// index i keeps matching companyList.
							companyNameList.clear();
							for(int i=0;i<companyList.size();i++)
								companyNameList.add(i,companyList.get(i).get("CompanyName"));
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(!CommonUtils.isFastDoubleClick())
									showCompanyDialog();
							}
						});
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyProductAlterActivity.this, "抱歉，您还没有添加过公司", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};
	
	//修改产品信息线程
	private Runnable publishProductRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread with the values captured by isFinish, and the image step is
			// chosen on the UI thread afterwards.
			Product addMyProduct = new ProductImp();
			ID = getIntent().getStringExtra("ID");
			UserID = SaveGetUserInfo.getUserInfo1(MyProductAlterActivity.this).get("UserID");
			String result = addMyProduct.updateProduct(ID,companyID, name,detail, price, typeID, UserID,MyProductAlterActivity.this,handler);
			if(result!=null)
			{
				TryResultObject rawJson = new TryResultObject();
				if(JsonUtil.tryParseJsonToObjectWithSuccess(result,rawJson))
				{
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Three outcomes: changed images with entries go through the upload
							// chain; changed images with none still run the link step with an
							// empty ID string; unchanged images finish right away.
							if (flag && mDataList.size()>0) {//修改数据成功后，开始上传图片,也可能没有图，这个需要判断，然后上传这个
								uploadImg();
							}else if(flag && mDataList.size()==0){
								new Thread(UploadImgRunable).start();
							}else {
								progressDialog.dismiss();
								Toast.makeText(MyProductAlterActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					});
				}else{
					progressDialog.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyProductAlterActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}else{
				progressDialog.dismiss();
			}
		}
	};
	//上传图片
	private Runnable UploadRunable =new Runnable() {
		// Uploads the image at index, then starts a new thread for the next one. With 3 images,
		// index goes 0→1, 1→2, 2→3, and since 3 equals the size the link step starts.
		@Override
		public void run() {
			tempFile =  new File(mDataList.get(index).sourcePath);
			fileList.add(tempFile);
        	String result = uploadUtil.toUploadFile(tempFile,fileKey,RequestURL);
        	index ++;
        	// Any failed upload or unreadable ID stops the chain: the dialog closes, and the
        	// images uploaded so far are never linked.
        	if(result!=null)
        	{
        		Map<String, String> returnMap = JsonToImg.getImgID(result,MyProductAlterActivity.this,handler);
        		if (returnMap!=null) {
    				ImgIDList.add(returnMap.get("ImgID"));
    				if(index<mDataList.size())
    				{
    					new Thread(UploadRunable).start();
    				}else{
    					new Thread(UploadImgRunable).start();
    				}
    			}else{
    				progressDialog.dismiss();
    				handler.post(new Runnable() {
    					@Override
    					public void run() {
    						Toast.makeText(MyProductAlterActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
    					}
    				});
    			}
        	}else{
        		progressDialog.dismiss();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyProductAlterActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	//异步关联图片
	private Runnable UploadImgRunable = new Runnable() {
		@Override
		public void run() {
			// Joins the IDs with "-", so ["12","15"] becomes "12-15" and no IDs give an empty
			// string, which is still sent to link the Product record.
			int len = ImgIDList == null ? 0 : ImgIDList.size();
			StringBuffer ImgIDString = new StringBuffer();
			//没有图片时关联空列表
			if (len > 0) {
				ImgIDString.append(ImgIDList.get(0));
			}
			for(int i=1;i<len;i++)
			{
				ImgIDString.append("-");
				ImgIDString.append(ImgIDList.get(i));
			}
			String result = accountImgID.accountMoreImgID(TableName, UserID, ID, ImgIDString.toString(),MyProductAlterActivity.this,handler);
			// Dismissed before the result is checked, so the dialog closes on success, failure and
			// a null response alike.
			progressDialog.dismiss();
			if (result!=null) {
				TryResultObject rawJson = new TryResultObject();
				if(JsonUtil.tryParseJsonToObjectWithSuccess(result,rawJson))
				{
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyProductAlterActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyProductAlterActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	};
	//广播选择图片
		private BroadcastReceiver choseMenuReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getStringExtra("Index")!=null) {
					if (mDataList.size()!=DateList.mDataList.size()) {
						flag =true;
						mDataList = DateList.mDataList;
					}
				}else{
					@SuppressWarnings("unchecked")
					List<ImageItem> incomingDataList =(List<ImageItem>)intent.getSerializableExtra("image_list");
					if (incomingDataList!=null) {
						mDataList.addAll(incomingDataList);
						flag =true;
					}
				}
				mDataList = DateList.getTempFromPref(MyProductAlterActivity.this,mDataList);
	    		mAdapter = new ImagePublishAdapter(MyProductAlterActivity.this, mDataList);
	    		mGridView.setAdapter(mAdapter);
	    		mAdapter.notifyDataSetChanged();
			}
		};
	
		/**
		*注册广播接收者
		*/
		private void registerBroadCast(){
			//添加过滤器
			IntentFilter choseMenuFilter = new IntentFilter("com_velvovel_app_android_choseImg");
			//设置category
			choseMenuFilter.addCategory(Intent.CATEGORY_DEFAULT);
			//注册广播接收者
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// On Android 13 and later the receiver is registered as not exported, so only
				// broadcasts from this app reach it.
				registerReceiver(choseMenuReceiver, choseMenuFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(choseMenuReceiver, choseMenuFilter);
			}
		}
	/**
	 * The three upload callbacks are empty; uploadImg registers this Activity with UploadUtil, so
	 * the Activity must provide them.
	 */
	@Override
	public void initUpload(int fileSize) {}

	@Override
	public void onUploadProcess(int uploadSize) {}

	@Override
	public void onUploadDone(int responseCode, String message) {}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears DateList's saved temporary entries and unregisters the receiver that onCreate
		// registered, so it no longer receives broadcasts after the Activity is destroyed.
		DateList.removeTempFromPref(this);
		unregisterReceiver(choseMenuReceiver);
		fileList.clear();
		handler.removeCallbacks(getCompanyNameRunnable);
		handler.removeCallbacks(publishProductRunnable);
		
		handler.removeCallbacks(UploadRunable);
		handler.removeCallbacks(UploadImgRunable);
	}
}
