/*
 * Performs the two album network calls. Each is a blocking method that fetches JSON from the
 * "album" controller and wraps it in a response bean, and each has an async wrapper that runs it
 * on a supplied Executor. The async variants call listener.onStart and then onComplete with the
 * bean on the executor's thread, so callers must move results to the UI thread themselves.
 */
package com.allebex.xiuren.ui.album;

import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.net.HttpUtils;

import java.util.concurrent.Executor;

public class AlbumHelper {

	/**
	 * 异步获取相册列表
	 * 
	 * @param pool
	 * @param param
	 * @param listener
	 */
	public void asyncGetAlbums(Executor pool, final GetAlbumsRequestParam param,
			final RequestListener<GetAlbumsResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				// Blocks the pool thread until HttpUtils returns. onComplete is called only after
				// that, and is not reached if getAlbums throws.
				GetAlbumsResponseBean bean = getAlbums(param);
				listener.onComplete(bean);
			}
		});
	}

	// 获取相册列表
	public GetAlbumsResponseBean getAlbums(GetAlbumsRequestParam param) {
		String controller = "album";
		String action = "getAlbumsList";
		// The request is identified by its controller and action names; the param object supplies
		// the signed query map.
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetAlbumsResponseBean(response);
	}
	
	
	/**
	 * 异步获取相册照片列表
	 * 
	 * @param pool
	 * @param param
	 * @param listener
	 */
	public void asyncGetAlbumPhotos(Executor pool, final GetAlbumPhotosRequestParam param,
			final RequestListener<GetAlbumPhotosResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				GetAlbumPhotosResponseBean bean = getAlbumPhotos(param);
				listener.onComplete(bean);
			}
		});
	}
	
	//获取相册照片列表方法
	public GetAlbumPhotosResponseBean getAlbumPhotos(GetAlbumPhotosRequestParam param){
		String controller = "album";
		String action = "getAlbumPhotosList";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetAlbumPhotosResponseBean(response);
	}

}
