/*
 * Gets a photo for a listener either from a camera app or from the gallery picker, both started
 * through the host activity's startActivityForResult. The host must forward its onActivityResult
 * here; that call matches the request code, resolves a file path, and reports a PhotoResult
 * holding the image's size info plus an optional scaled display image. Camera output goes to a new
 * file in the cache folder, exposed through a FileProvider URI whose read/write grants are revoked
 * once the result arrives. A gallery pick is resolved to a path through the MediaStore and copied
 * into the same cache folder before use. The listener, the pending capture file and the requested
 * display size are instance state shared between starting a request and handling its result.
 */
package com.obmero.snapper.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.FileProvider;

import com.obmero.snapper.permission.PermissionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public class SnapperCapture {

	private static final String FILE_PROVIDER_IMAGE_FOLDER = "images_cache";
	/**
	 * Read and write grants together, since the camera app writes into the URI it is given.
	 */
	private static final int    FILE_PROVIDER_PERMISSIONS = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
	private static final int    FILE_PROVIDER_STRING_RES = R.string.photolibrary_provider_authority;

	private static final String ERROR_MESSAGE = "Couldn't retrieve media.";
	private static final String ERROR_MESSAGE_DENIED = "Permission is not granted to access storage.";
	private static final String ERROR_MESSAGE_NO_ACTIVITY_RESOLVED = "This device cannot support that operation.";

	/**
	 * Request codes that let onActivityResult tell the two flows apart and ignore anything else.
	 */
	static final int REQUEST_CAMERA_CAPTURE = 1001;
	static final int REQUEST_PICK_PHOTO = 1002;

	private final String mFileProviderAuthorities;
	private final Activity mActivity;
	private final Context mContext;
	private final PermissionHandler mPermissionHandler;
	@Nullable
	private PhotoResultListener mPhotoResultListener;
	@Nullable
	private FileProviderFile mImageForCapture;
	/**
	 * Display size for the next result; null means no display image is made, and it is reset after
	 * each handled result.
	 */
	private ImageInfo requestedDisplaySize;


	public SnapperCapture(Activity activity, PermissionHandler permissionHandler) {
		this.mActivity = activity;
		this.mContext = mActivity.getApplicationContext();
		this.mPermissionHandler = permissionHandler;
		this.mFileProviderAuthorities = mActivity.getString(FILE_PROVIDER_STRING_RES);
	}

	/**
	 *
	 * @param width final image's width in pixels.
	 * @param listener listener to receive the result of this call
	 */
	public void takePhoto(final PhotoResultListener listener, int width, int height) {
		requestedDisplaySize = new ImageInfo(null, width, height);
		takePhoto(listener);
	}

	public void takePhoto(final PhotoResultListener listener) {
		// Stored before the resolve check so the no-activity failure below reaches this listener.
		this.mPhotoResultListener = listener;
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (openCameraIntent.resolveActivity(mContext.getPackageManager()) != null) {

			// The URI, not the raw path, is handed to the camera app; the pair is kept so the
			// result can read the path and the cleanup can revoke the URI.
			File imageFile = createFileForCapture();
			Uri fileProviderUri = FileProvider.getUriForFile(mContext, mFileProviderAuthorities, imageFile);
			mImageForCapture = new FileProviderFile(imageFile, fileProviderUri);

			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileProviderUri);
			grantPermissions(mContext, fileProviderUri, openCameraIntent);
			mActivity.startActivityForResult(openCameraIntent, REQUEST_CAMERA_CAPTURE);
		} else {
			emitNoResolvedActivityMessage();
		}
	}

	/**
	 *
	 * @param width final image's width in pixels.
	 * @param listener listener to receive the result of this call
	 */
	public void choosePhotoFromGallery(final PhotoResultListener listener, int width, int height) {
		requestedDisplaySize = new ImageInfo(null, width, height);
		choosePhotoFromGallery(listener);
	}

	public void choosePhotoFromGallery(final PhotoResultListener listener) {

		if (!mPermissionHandler.hasStoragePermission()) {

			// The listener is not stored yet; on grant the wrapper calls this method again, which
			// then stores it, and on denial it reports straight to the given listener.
			mPermissionHandler.requestStoragePermission(new PermissionResultListener(listener));

		} else {

			this.mPhotoResultListener = listener;
			Intent choosePictureIntent = new Intent(Intent.ACTION_PICK);
			choosePictureIntent.setType("image/*");
			if (choosePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {

				mActivity.startActivityForResult(choosePictureIntent, REQUEST_PICK_PHOTO);

			} else {

				emitNoResolvedActivityMessage();

			}

		}
	}

	/**
	 * This method must be called by the parent's {@link Activity#onActivityResult(int, int, Intent)}
	 * so you don't miss any photo that was taken.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		boolean isImageFromCamera = requestCode == REQUEST_CAMERA_CAPTURE;
		boolean isImageFromGallery = requestCode == REQUEST_PICK_PHOTO;
		boolean isKnownRequest = isImageFromCamera || isImageFromGallery;

		// Unknown request codes return before any reporting, grant revocation or display-size
		// reset.
		if (!isKnownRequest) return;

		if (resultCode == Activity.RESULT_OK) {

			String filePath = null;
			if (isImageFromCamera) {
				filePath = getPathToMostRecentPhotoTaken();
			} else if (isImageFromGallery) {
				final String pathToSelectedPhoto = getPathToSelectedPhoto(data.getData());
				// The picked file is copied into the cache folder; a null path or a refused source
				// gives null here and a failed result.
				filePath = copyGalleryPhoto(pathToSelectedPhoto);
			}

			if (mPhotoResultListener != null) {

				if (filePath != null) {

					ImageInfo imageInfo = createImageInfoForPath(filePath);
					ImageInfo displayImageInfo = createDisplayImageForPath(filePath, requestedDisplaySize);
					mPhotoResultListener.onPhotoResult(PhotoResult.success(imageInfo, displayImageInfo));

				} else {

					mPhotoResultListener.onPhotoResult(PhotoResult.failed(ERROR_MESSAGE));

				}

			}
		}

		// Result codes other than OK and CANCELED report nothing, but the cleanup below still
		// runs.
		if (resultCode == Activity.RESULT_CANCELED) {
			if (mPhotoResultListener != null) mPhotoResultListener.onPhotoResult(PhotoResult.canceled());
		}

		// Grants are revoked for camera requests whatever the outcome, including a cancel.
		if (isImageFromCamera && mImageForCapture != null) {
			revokePermissions(mContext, mImageForCapture.getFileProviderUri());
		}

		requestedDisplaySize = null;

	}

	private @Nullable String copyGalleryPhoto(@Nullable String filePath) {

		// A null path makes the File constructor throw, which the catch below turns into a null
		// result.
		File temp = createFileForCapture();
		try {
			File source = new File(filePath);
			// Sources that resolve into this app's own data directory are refused and give null.
			if (isInsideAppDataDir(source)) {
				return null;
			}
			try (FileInputStream inStream = new FileInputStream(source);
			     FileOutputStream outStream = new FileOutputStream(temp)) {
				FileChannel inChannel = inStream.getChannel();
				FileChannel outChannel = outStream.getChannel();
				inChannel.transferTo(0, inChannel.size(), outChannel);
				return temp.getPath();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	private boolean isInsideAppDataDir(File file) throws IOException {
		String dataDir = new File(mContext.getApplicationInfo().dataDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		// The separator is appended so a sibling such as "/data/app2/x" does not match a data dir
		// of "/data/app"; canonical paths also resolve ".." and symlinks before comparing.
		return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
	}

	private ImageInfo createImageInfoForPath(String imagePath) {


		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read to fill the size fields, so no pixel memory is allocated; a file
		// that cannot be decoded leaves them at -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		return new ImageInfo(imagePath, options.outWidth, options.outHeight);
	}

	private @Nullable ImageInfo createDisplayImageForPath(String imagePath, ImageInfo requestedDisplaySize) {

		if (requestedDisplaySize != null) {
			// Reuses the requested-size object to carry the path into ImageUtil; any failure there
			// gives null, so a success result can lack a display image.
			requestedDisplaySize.filePath = imagePath;
			try {
				return ImageUtil.createDisplayImage(requestedDisplaySize);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Throwable t) {

			}
		}

		return null;
	}

	private File createFileForCapture() {
		File imagesFolder = mContext.getCacheDir();
		imagesFolder = new File(imagesFolder, FILE_PROVIDER_IMAGE_FOLDER);
		if (!imagesFolder.exists()) {
			imagesFolder.mkdirs();
		}
		// Files are named by the current time in milliseconds plus ".jpg" inside the images_cache
		// subfolder of the cache directory.
		String imageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
		return new File(imagesFolder, imageName);
	}


	private @Nullable String getPathToMostRecentPhotoTaken() {
		return mImageForCapture != null ? mImageForCapture.getFilePath() : null;
	}

	private @Nullable String getPathToSelectedPhoto(Uri imageUri) {

		String filePath = null;
		ContentResolver contentResolver = mContext.getContentResolver();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// Get the Cursor of the selected image
		Cursor cursor = contentResolver.query(imageUri, null, null, null, null);
		if (cursor == null) {

			// Without a cursor, the URI's own path component is used as the file path.
			filePath = imageUri.getPath();

		} else {

			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// A provider without the DATA column leaves the path null, which later reports a
			// failure.
			if (columnIndex >= 0) {
				filePath = cursor.getString(columnIndex);
			}

			cursor.close();
		}

		return filePath;
	}

	private class FileProviderFile {

		private Uri mFileProviderUri;
		private File mFile;

		FileProviderFile(File file, Uri fileProviderUri) {
			this.mFile = file;
			this.mFileProviderUri = fileProviderUri;
		}

		String getFilePath() { return this.mFile.getPath(); }
		Uri getFileProviderUri() { return this.mFileProviderUri; }

	}

	private class PermissionResultListener implements PermissionHandler.PermissionResultListener {

		private PhotoResultListener mListener;

		PermissionResultListener(PhotoResultListener listener) {
			mListener = listener;
		}

		@Override
		public void onPermissionGranted() {
			choosePhotoFromGallery(mListener);
		}

		@Override
		public void onPermissionDenied() {
			PhotoResult result = PhotoResult.denied(ERROR_MESSAGE_DENIED);
			mListener.onPhotoResult(result);
		}
	}

	private void grantPermissions(Context context, Uri uri, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		// Every activity that can handle the capture intent gets the grant, since the one that
		// will actually run is not known in advance.
		final List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resInfoList) {
			final String packageName = resolveInfo.activityInfo.packageName;
			context.grantUriPermission(packageName, uri, FILE_PROVIDER_PERMISSIONS);
		}
	}

	private void revokePermissions(Context context, Uri uri) {
		context.revokeUriPermission(uri, FILE_PROVIDER_PERMISSIONS);
	}

	private void emitNoResolvedActivityMessage() {
		if (mPhotoResultListener != null)
			mPhotoResultListener.onPhotoResult(PhotoResult.failed(ERROR_MESSAGE_NO_ACTIVITY_RESOLVED));
	}

	/**
	 * For unit tests.
	 */
	@VisibleForTesting
	void setPhotoResultListener(PhotoResultListener listener) {
		// Lets tests set the listener without starting a camera or gallery request.
		mPhotoResultListener = listener;
	}
}
