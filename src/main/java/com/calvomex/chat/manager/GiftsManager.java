/*
 * Caches gift artwork in memory using two LruCaches, each capped at an eighth of the heap: one
 * holds animations sized by their summed frame bitmaps, the other holds cover bitmaps.
 * getCoverByGid checks memory, then the badge/<id>.png file, then the stored GiftBean's icon URL,
 * and returns a scaled placeholder while a load is pending. requestGifts refreshes the stored
 * GiftBean rows from the server and downloads each icon into that badge folder.
 */
package com.calvomex.chat.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.util.LruCache;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.calvomex.basenet.download.DownLoadBackListener;
import com.calvomex.basenet.download.DownLoadManager;
import com.calvomex.basenet.download.db.DownLoadEntity;
import com.calvomex.chat.Constant;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.GiftBean;
import com.calvomex.chat.server.api.Api_Gift;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.GiftResponse;
import com.calvomex.chat.utils.BitmapLoader;

import java.io.File;
import java.io.FileInputStream;

public class GiftsManager {
	private final String TAG=getClass().getSimpleName();

	private LruCache<String, AnimationDrawable> mLruCache;//礼物动画
	private LruCache<String, Bitmap> mLruCoverCache;//礼物图片

	public static GiftsManager ins() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		private static GiftsManager instance = new GiftsManager();
	}

	private GiftsManager() {
		//缓存大小取最大可用内存（字节）的八分之一
		int maxMemory = (int) (Runtime.getRuntime().maxMemory()/8);
		mLruCache=new LruCache<String, AnimationDrawable>(maxMemory){
			@Override
			protected int sizeOf(String key, AnimationDrawable value) {
				//获取一个动画总字节多少
				int count=0;
				int numberOfFrames = value.getNumberOfFrames();
				for (int i = 0; i < numberOfFrames; i++) {
					// Assumes every frame is a BitmapDrawable; any other frame type throws
					// ClassCastException.
					BitmapDrawable bitmapDrawable= (BitmapDrawable) value.getFrame(i);
					// Three 100x100 ARGB_8888 frames count as 3 x 40000 = 120000 bytes.
					count+=bitmapDrawable.getBitmap().getByteCount();
				}
				return count;
			}
		};
		mLruCoverCache = new LruCache<String, Bitmap>(maxMemory){
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		// Key "0" holds the looping loading animation, so the first ins() call already loads a
		// drawable from resources.
		mLruCache.put("0", getDefaultAnim());

	}

	/**
	 * bid is a gift id as text. On the disk-miss path it goes through Long.valueOf, so a
	 * non-numeric value throws NumberFormatException.
	 */
	public Bitmap getCoverByGid(final String bid){
		Bitmap bitmap = mLruCoverCache.get(bid);
		if(bitmap == null){
			String path = Constant.DEFAULT_DOWNLOAD_DIR+"badge/"+bid+".png";
			if(new File(path).exists()){
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(path);
					Bitmap bmp = BitmapFactory.decodeStream(fis);
					if(bmp != null){
						mLruCoverCache.put(bid, bmp);
					}
					// If the file cannot be decoded, bmp is null, nothing is cached, and null is
					// returned rather than the placeholder.
					return bmp;
				}catch (Exception e){
					Log.e("FrameAnimationUtil", "文件读取错误");
				}finally {
					if(fis != null){
						try {
							fis.close();
						}catch (Exception ignored){
						}
					}
				}
			}else {
				GiftBean giftBean = GiftBean.findById(GiftBean.class, Long.valueOf(bid));
				if(giftBean == null ){
					// An unknown gift triggers a full list refresh. This call still gets the
					// placeholder, and a later call can find the file or row.
					requestGifts();
				}
				if(null != giftBean && giftBean.getIconUrl() != null){
					String url = Uri.decode(giftBean.getIconUrl());
					// The loaded bitmap arrives later and goes into the cover cache, so only the
					// next call for this id gets it.
					BitmapLoader.ins().getImageBitmap(url, new BitmapLoader.OnCompleteListener() {
						@Override
						public void onComplete(Bitmap bmp) {
							mLruCoverCache.put(bid,bmp);
						}
					});
				}
			}
			return getDefaultBitmap(R.mipmap.gift_loading);
		}
		return bitmap;
	}

	/**
	 * 默认动画
	 */
	private AnimationDrawable getDefaultAnim() {
		AnimationDrawable animDefault= (AnimationDrawable) Utils.getApp().getResources().getDrawable(R.drawable.gift_loading); //默认动画
		animDefault.setOneShot(false);
		return animDefault;
	}

	/**
	 * Scales to 50x50 pixels without keeping the aspect ratio; for example, a 100x200 source uses
	 * factors 0.5 and 0.25. Returns null if the resource cannot be decoded.
	 */
	private Bitmap getDefaultBitmap(int resource){
		Bitmap bitmap = BitmapFactory.decodeResource(Utils.getApp().getResources(),resource);
		if(bitmap != null){
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int newwith = 50;
			int newheight = 50;
			float scaleWith = (float) newwith / width;
			float scaleHeight = (float) newheight / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWith,scaleHeight);
			return Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
		}
		return null;
	}

	/**
	 * The first bitmap stored for a gid stays in place; later calls with the same gid leave it
	 * unchanged.
	 */
	public void addCoverCache(String gid, Bitmap bitmap){
		Bitmap bm = mLruCoverCache.get(gid);
		if(bm == null){
			mLruCoverCache.put(gid, bitmap);
		}
	}

	public void requestGifts(){
			Api_Gift.ins().getGiftList(TAG, new StringResponseCallback() {
				@Override
				public boolean onStringResponse(String source, int code,
						String message, int data, boolean isC) {
					if(code==HttpResponseCode.HTTP_SUCCESS){
						GiftResponse response = new Gson().fromJson(source, GiftResponse.class);
						if(response.getData().getList().size() == 0){
							return false;
						}
						for (GiftBean giftBean : response.getData().getList()) {
							//下载礼物图标
							download(giftBean);
							//保存下礼物数据
							GiftBean giftedBean=GiftBean.findById(GiftBean.class, Long.valueOf(giftBean.getGiftId()));
							if(giftedBean!=null){
								giftedBean.delete();
							}
							// The row id is set to the gift id so that GiftBean.findById with a
							// gift id, as getCoverByGid calls it, finds this row.
							giftBean.setId(Long.valueOf(giftBean.getGiftId()));
							giftBean.save();
							checkDownload(giftBean);
						}
					}
					return false;
				}
			});
	}

	public void checkDownload(GiftBean giftBean) {
		String path=Constant.DEFAULT_DOWNLOAD_DIR+"badge/"+giftBean.getGiftId()+".png";
		File file=new File(path);
		if(!file.exists()){
			download(giftBean);
		}
	}

	/**
	 * Deletes any existing file first so the icon is fetched again. The tag joins the gift id and
	 * the current time, so repeat downloads get distinct tags. The listener callbacks are all
	 * empty, so nothing here fills the cover cache.
	 */
	public void download(GiftBean giftBean) {
		DownLoadEntity entity=new DownLoadEntity();
		entity.url=giftBean.getIconUrl();
		String path=Constant.DEFAULT_DOWNLOAD_DIR+"badge/";
		File f=new File(path);
		if(!f.exists()){
			f.mkdirs();
		}
		path+=giftBean.getGiftId()+".png";
		File file=new File(path);
		if(file.exists()){
			file.delete();
		}
		entity.saveName=path;
		DownLoadManager.getInstance().downLoad(entity, "badge_"+giftBean.getGiftId()+"_"+System.currentTimeMillis(), new DownLoadBackListener() {
			public void onStart(double totalByte) {
			}
			public void onDownLoading(double percent) {
			}
			public void onCompleted(DownLoadEntity entity) {
			}
			public void onError(DownLoadEntity downLoadEntity, Throwable throwable) {
			}
			public void onCancel() {
			}
		});
	}

	public interface OnImgDownCompleteListener{
		void onComplete(int position);
	}

	private OnImgDownCompleteListener onImgDownCompleteListener;

	public void setOnImgDownCompleteListener(OnImgDownCompleteListener onImgDownCompleteListener){
		this.onImgDownCompleteListener=onImgDownCompleteListener;
	}
}
