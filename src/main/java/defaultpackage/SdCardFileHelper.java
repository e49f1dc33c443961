/*
 * Gives write and delete access to files on a removable card through a Storage Access Framework
 * tree URI kept in default SharedPreferences. takeSdCardPermission accepts the picked tree only if
 * it is the root of a non-primary volume, saves it and persists its grants. hasSdCardPermission
 * later checks that a read-and-write grant for the saved URI still exists. findDocumentFile maps a
 * real file path to a document under that tree, the create, open, length and delete helpers
 * resolve paths through it, and createDirectory builds missing parent folders recursively.
 */
package defaultpackage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@TargetApi(21)
public class SdCardFileHelper
{
	/**
	 * Key under which saveSdCardUri stores the tree URI string and getSdCardUri reads it back.
	 */
	public static final String PREF_SAVED_EXT_SDCARD_URI = "pref_saved_ext_sdcard_uri";

	public static final String CAMERA_DIR_PATH = StoragePaths.externalStoragePath + File.separator + "Camera";

	public static boolean hasSdCardPermission()
	{
		Uri treeUri = getSdCardUri();
		if( treeUri != null )
		{
			ContentResolver contentResolver = AppContextHolder.getContext().getContentResolver();
			List<UriPermission> persistedUriPermissions = contentResolver.getPersistedUriPermissions();
			if( persistedUriPermissions != null && persistedUriPermissions.size() > 0 )
			{
				int size = persistedUriPermissions.size();
				for( int i = 0; i < size; i++ )
				{
					UriPermission uriPermission = persistedUriPermissions.get( i );
					Uri pUri = uriPermission.getUri();
					// Only a grant on exactly the saved URI with both read and write counts; a
					// read-only grant or a grant for another tree leads to false.
					if( treeUri.equals( pUri ) && uriPermission.isReadPermission() && uriPermission.isWritePermission() )
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean takeSdCardPermission( Activity activity, Intent intent )
	{
		try
		{
			Uri treeUri = intent.getData();
			DocumentFile file = DocumentFile.fromTreeUri( activity, treeUri );
			boolean isSdRoot = isSdCardRoot( file );
			if( isSdRoot )
			{
				// The URI is saved before the grant is taken, so if takePersistableUriPermission
				// throws, the URI stays stored but the method returns false.
				saveSdCardUri( treeUri );
				final int treeFlags = intent.getFlags();
				// Only the read and write bits that arrived on the picker's result intent are
				// passed on to the persistable grant.
				final int takeFlags = treeFlags & ( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
				activity.getContentResolver().takePersistableUriPermission( treeUri, takeFlags );
				return true;
			}
		}catch( Throwable th )
		{
		}
		return false;
	}

	public static Uri getSdCardUri()
	{
		try
		{
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( AppContextHolder.getContext() );
			String extSdcardUri = sharedPreferences.getString( PREF_SAVED_EXT_SDCARD_URI, null );
			if( extSdcardUri != null )
			{
				return Uri.parse( extSdcardUri );
			}
		}catch( Throwable th )
		{
		}
		return null;
	}

	public static void saveSdCardUri( Uri uri )
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( AppContextHolder.getContext() );
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String uriString = "";
		if( uri != null )
		{
			uriString = uri.toString();
		}
		editor.putString( PREF_SAVED_EXT_SDCARD_URI, uriString ).apply();
	}

	public static boolean isSdCardRoot( DocumentFile doc )
	{
		boolean isSdRoot = false;
		String docId = DocumentsContract.getDocumentId( doc.getUri() );
		if( !TextUtils.isEmpty( docId ) )
		{
			// split drops trailing empty strings, so a root id like "vol:" gives one element,
			// while "vol:DCIM" gives two and is rejected; the primary volume's root gives
			// "primary" and is rejected too.
			String[] ids = docId.split( ":" );
			if( ids != null && ids.length == 1 )
			{
				if( !ids[ 0 ].equals( "primary" ) )
				{
					isSdRoot = true;
				}
			}
		}
		return isSdRoot;
	}

	public static String getDocumentIdFromUri( Context context, Uri treeUri )
	{
		String docId = null;
		if( treeUri != null )
		{
			// A DocumentFile made from the tree URI points at the tree root, so this yields the
			// root document id that findDocumentFile prefixes to relative paths.
			DocumentFile file = DocumentFile.fromTreeUri( context, treeUri );
			docId = DocumentsContract.getDocumentId( file.getUri() );
		}
		return docId;
	}

	public static DocumentFile getOrCreateDocumentFile( Context context, String realPath, Uri treeUri, String mime )
	{
		DocumentFile doc = findDocumentFile( context, realPath, treeUri );
		if( doc == null )
		{
			return null;
		}
		if( doc.exists() )
		{
			return doc;
		}
		// The URI created here is not used; the DocumentFile resolved beforehand is returned.
		createDocumentUri( context, doc, treeUri, realPath, mime );
		return doc;
	}

	private static DocumentFile getParentDocumentFile( Context context, DocumentFile doc, Uri treeUri )
	{
		if( doc == null )
		{
			return null;
		}
		DocumentFile parent = doc.getParentFile();
		if( parent == null )
		{
			// A document made with fromSingleUri has no parent link, so the parent id is cut at
			// the last separator: "vol:DCIM/a.jpg" gives "vol:DCIM", and an id with no separator
			// takes the tree root as parent.
			final String docId = DocumentsContract.getDocumentId( doc.getUri() );
			int idx = docId.lastIndexOf( File.separator );
			if( idx == -1 )
			{
				parent = DocumentFile.fromTreeUri( context, treeUri );
			}else
			{
				Uri singleUri = DocumentsContract.buildDocumentUriUsingTree( treeUri, docId.substring( 0, idx ) );
				parent = DocumentFile.fromSingleUri( context, singleUri );
			}
		}
		return parent;
	}

	private static Uri createDocumentUri( Context context, DocumentFile doc, Uri treeUri, String path, String mime )
	{
		DocumentFile parent = getParentDocumentFile( context, doc, treeUri );
		String fname = StoragePaths.getFileName( path );
		if( parent == null )
		{
			return null;
		}
		// If the parent folder exists, the file is created directly; otherwise the folder chain is
		// created first and the create is retried under the same parent URI.
		if( parent.exists() )
		{
			try
			{
				Uri newUri = DocumentsContract.createDocument( context.getContentResolver(), parent.getUri(), mime, fname );
				return newUri;
			}catch( FileNotFoundException e )
			{
				e.printStackTrace();
				return null;
			}
		}
		String parentPath = StoragePaths.getParentPath( path );
		createDirectory( context, parentPath, treeUri );
		try
		{
			Uri newUri = DocumentsContract.createDocument( context.getContentResolver(), parent.getUri(), mime, fname );
			return newUri;
		}catch( FileNotFoundException e )
		{
			e.printStackTrace();
			return null;
		}
	}

	public static DocumentFile findDocumentFile( Context context, String realPath, Uri treeUri )
	{
		if( treeUri != null )
		{
			List<String> volumePaths = StorageVolumes.getVolumePaths( context );
			// At least two storage volumes are needed, and the second is taken as the card's mount
			// path; with no saved tree or only one volume the result is null.
			if( volumePaths != null && volumePaths.size() >= 2 )
			{
				String externalSdcardPath = volumePaths.get( 1 );
				// realPath must start with that mount path plus one separator; e.g. mount
				// "/storage/vol" and path "/storage/vol/DCIM/a.jpg" give "DCIM/a.jpg", which is
				// appended to a root id "vol:" as "vol:DCIM/a.jpg".
				String relativePath = realPath.substring( externalSdcardPath.length() + 1, realPath.length() );
				String docId = getDocumentIdFromUri( context, treeUri ) + relativePath;
				Uri singleUri = DocumentsContract.buildDocumentUriUsingTree( treeUri, docId );
				DocumentFile doc = DocumentFile.fromSingleUri( context, singleUri );
				return doc;
			}
		}
		return null;
	}

	public static DocumentFile getOrCreateDocumentDir( Context context, String realPath, Uri treeUri )
	{
		DocumentFile doc = findDocumentFile( context, realPath, treeUri );
		if( doc == null )
		{
			return null;
		}
		if( doc.exists() )
		{
			return doc;
		}
		// doc is returned whether or not creation succeeded, so callers test exists() to learn
		// whether the folder was made.
		boolean created = createDirectory( context, realPath, treeUri );
		return doc;
	}

	public static boolean createDirectory( Context context, String realPath, Uri treeUri )
	{
		// A null doc, from no tree or too few volumes, yields a null parent and false; otherwise
		// the recursion climbs the path until a parent exists, then creates each folder on the way
		// back down.
		DocumentFile doc = findDocumentFile( context, realPath, treeUri );
		DocumentFile parent = getParentDocumentFile( context, doc, treeUri );
		if( parent == null )
		{
			return false;
		}
		if( parent.exists() )
		{
			try
			{
				Uri newUri = DocumentsContract.createDocument( context.getContentResolver(), parent.getUri(), DocumentsContract.Document.MIME_TYPE_DIR, StoragePaths.getFileName( realPath ) );
			}catch( FileNotFoundException e )
			{
				e.printStackTrace();
			}
			// Success is judged by whether the target now exists, not by createDocument, so a
			// folder that already existed also returns true.
			if( doc.exists() )
			{
				return true;
			}
			return false;
		}
		String parentPath = StoragePaths.getParentPath( realPath );
		boolean parentCreated = createDirectory( context, parentPath, treeUri );
		if( parentCreated )
		{
			try
			{
				Uri newUri = DocumentsContract.createDocument( context.getContentResolver(), parent.getUri(), DocumentsContract.Document.MIME_TYPE_DIR, StoragePaths.getFileName( realPath ) );
			}catch( FileNotFoundException e )
			{
				e.printStackTrace();
			}
			if( doc.exists() )
			{
				return true;
			}
			return false;
		}
		return false;
	}

	public static OutputStream openOutputStream2( Context context, String realPath, String mime )
	{
		OutputStream outputStream = null;
		try
		{
			Uri treeUri = getSdCardUri();
			DocumentFile doc = getOrCreateDocumentFile( context, realPath, treeUri, mime );
			ContentResolver contentResolver = context.getContentResolver();
			// Any failure, including a null document when no tree URI is saved, is caught and
			// leaves the result null; the caller must close a non-null stream.
			outputStream = contentResolver.openOutputStream( doc.getUri() );
		}catch( Throwable th )
		{
			th.printStackTrace();
		}
		return outputStream;
	}

	public static long getFileLength( Context context, String realPath )
	{
		long length = 0;
		Uri treeUri = getSdCardUri();
		DocumentFile doc = findDocumentFile( context, realPath, treeUri );
		if( doc != null && doc.exists() )
		{
			length = doc.length();
		}
		return length;
	}

	public static boolean isOutsideExternalStorage( String filePath )
	{
		// This is a plain prefix test against the primary external storage path, so any other
		// root, such as a removable card, counts as outside.
		boolean localStorageUri = !filePath.startsWith( Environment.getExternalStorageDirectory().getAbsolutePath() );
		return localStorageUri;
	}

	public static boolean deleteSdCardFile( Context context, String filePath )
	{
		if( hasSdCardPermission() )
		{
			Uri treeUri = getSdCardUri();
			DocumentFile doc = SdCardFileHelper.findDocumentFile( context, filePath, treeUri );
			if( doc != null )
			{
				// A file that is already missing counts as deleted and returns true.
				if( doc.exists() )
				{
					boolean result = doc.delete();
					return result;
				}else
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public static int deleteFiles( Context context, ArrayList<MediaItem2> documents, ScanListener<MediaItem2> listener )
	{
		if( documents == null || documents.size() == 0 )
		{
			return 0;
		}
		int total = 0;
		ContentResolver contentResolver = context.getContentResolver();
		int count = documents.size();
		Uri treeUri = getSdCardUri();
		boolean hasPermission = hasSdCardPermission();
		for( int i = 0; i < count; i++ )
		{
			MediaItem2 document = documents.get( i );
			// Without the card permission, each item is reported to the listener as failed and
			// nothing is deleted.
			if( hasPermission )
			{
				DocumentFile doc = SdCardFileHelper.findDocumentFile( context, document.getName(), treeUri );
				if( doc != null )
				{
					if( doc.exists() )
					{
						if( doc.delete() )
						{
							// The media-store row behind document.getUri() is removed only once
							// the file is gone or was already missing, and only those items add to
							// the returned total.
							contentResolver.delete( document.getUri(), null, null );
							total++;
							if( listener != null )
							{
								listener.onItemScanned( document, true );
							}
						}else
						{
							if( listener != null )
							{
								listener.onItemScanned( document, false );
							}
						}
					}else
					{
						contentResolver.delete( document.getUri(), null, null );
						total++;
						if( listener != null )
						{
							listener.onItemScanned( document, true );
						}
					}
				}else
				{
					if( listener != null )
					{
						listener.onItemScanned( document, false );
					}
				}
			}else
			{
				if( listener != null )
				{
					listener.onItemScanned( document, false );
				}
			}
		}
		return total;
	}
}
