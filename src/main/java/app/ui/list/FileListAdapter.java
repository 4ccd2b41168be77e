/*
 * Displays a list of java.io.File objects as RecyclerView rows, each showing the file's name,
 * last-modified date, readable size and an icon picked from its MIME type. onCreateViewHolder
 * inflates the layout given to the constructor, and FileViewHolder caches its five child views.
 * onBindViewHolder fills those views and picks theme colours from context.themeManager on every
 * bind. Image and video files get a Fresco thumbnail loaded from the local file URI, audio files
 * get a fixed icon, and anything else gets a tinted generic icon. Taps on each row's menu view go
 * to OnItemClickListener with the position the row was bound at.
 */
package app.ui.list;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.DateFormatter;
import app.util.ErrorLogger;
import app.util.DensityUtil;
import app.core.util.MimeUtil;

import com.appyet.context.ApplicationContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The caller's list is stored by reference, so removeFile also shrinks the list the caller
	 * holds.
	 */
	public List<File> files;
	public ApplicationContext context;
	public OnItemClickListener listener;
	public int layoutRes;
	public ResizeOptions imageSize;
	
	public interface OnItemClickListener {
		void onItemClick(int pos, View view);
	}
	
	public FileListAdapter(ApplicationContext context, List<File> files, int layoutRes) {
		super();
		this.context = context;
		this.files = files;
		this.layoutRes = layoutRes;
		// A 150dp square, converted to pixels by DensityUtil, computed once so every bind shares
		// the same ResizeOptions.
		int imageWidth = DensityUtil.dpToPx(context, 150.0F);
		this.imageSize = new ResizeOptions(imageWidth, imageWidth);
	}
	
	/**
	 * Returns null only when the list itself is null; an out-of-range pos still throws from
	 * List.get.
	 */
	public File getItem(int pos) {
		if(files != null)
			return files.get(pos);
		return null;
	}

	/**
	 * indexOf matches by File.equals, so only the first entry with an equal path is removed.
	 */
	public void removeFile(File file) {
		if(files != null && file != null) {
			int pos = files.indexOf(file);
			if (pos >= 0) {
				files.remove(pos);
				notifyItemRemoved(pos);
				// Rows after pos move up one place, and their click listeners captured their old
				// positions, so they are rebound from pos onward.
				notifyItemRangeChanged(pos, files.size());
			}
		}
	}

	public void setListener(FileListAdapter.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		if(files != null) {
			return files.size();
		}
		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FileViewHolder viewHolder = (FileViewHolder)holder;
		try {
			// The listener field is read at click time, so setListener also works for rows that
			// were bound before it was called.
			viewHolder.menuView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(listener != null) {
						listener.onItemClick(position, view);
					}
				}
			});
			
			File file = getItem(position);
			
			if(context.themeManager.isDarkTheme()) {
				viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
				viewHolder.modifiedView.setTextColor(context.getResources().getColor(R.color.theme_dark_footer));
				viewHolder.sizeView.setTextColor(context.getResources().getColor(R.color.theme_dark_footer));
			} else {
				viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
				viewHolder.modifiedView.setTextColor(context.getResources().getColor(R.color.theme_light_footer));
				viewHolder.sizeView.setTextColor(context.getResources().getColor(R.color.theme_light_footer));
			}
			
			String title = file != null?file.getName():"";
			viewHolder.titleView.setText(title);
			
			String modified = DateFormatter.format(context, new Date(file.lastModified()), null);
			viewHolder.modifiedView.setText(modified);
			
			// Thresholds are strict, and the pattern "#.#" drops a trailing zero: 1,572,864 bytes
			// gives "1.5" plus the megabyte label, 2048 gives "2" plus the kilobyte label, and
			// exactly 1024 stays in bytes.
			DecimalFormat df = new DecimalFormat("#.#");
			String size = "";
			if(file.length() > (1024 * 1024)) {
				size = String.format("%s", df.format(file.length() / (1024.0 * 1024))) + " " + context.getResources().getString(R.string.megabyte_short);
			} else if(file.length() > (1024)) {
				size = String.format("%s", df.format(file.length() / (1024.0))) + " " + context.getResources().getString(R.string.kilobyte_short);
			} else {
				size = String.format("%s", df.format(file.length())) + " " + context.getResources().getString(R.string.bytes);
			}
			viewHolder.sizeView.setText(size);
			
			// The checks below look for substrings, so any MIME type containing "audio", "image"
			// or "video" matches, whatever its prefix or suffix.
			String mimeType = MimeUtil.getMimeType(file.getPath());			
			if(mimeType != null) {
				if(mimeType.contains("audio")) {
					viewHolder.iconView.setImageResource(R.drawable.ic_audio);
					viewHolder.iconView.clearColorFilter();
				} else if(mimeType.contains("image") || mimeType.contains("video")) {
					// Clears any tint left on a recycled view by the generic-icon branch, which
					// would otherwise colour the thumbnail.
					viewHolder.iconView.clearColorFilter();
					
					ImageRequest imageRequest = ImageRequestBuilder
							.newBuilderWithSource(Uri.fromFile(file))
							.setLocalThumbnailPreviewsEnabled(false)
							.setProgressiveRenderingEnabled(false)
							.build();
							
					AbstractDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
					
					// Passing the recycled view's current controller lets Fresco reuse it rather
					// than allocate a new one for each bind.
					controller.setOldController(viewHolder.iconView.getController());
					controller.setImageRequest(imageRequest);
					controller.setAutoPlayAnimations(false);
					controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
						@Override
						public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
							super.onFinalImageSet(id, imageInfo, anim);
						}
						
						@Override
						public void onFailure(String id, Throwable throwable) {
						}
						
						@Override
						public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
						}
					});
					viewHolder.iconView.setController(controller.build());
				} else {
					// The generic file icon is tinted a translucent light blue (alpha 200 of 255);
					// the null-MIME branch below applies the same look.
					viewHolder.iconView.setImageResource(R.drawable.ic_insert_drive_file_grey600_24dp);
					viewHolder.iconView.setColorFilter(Color.argb(200,60,178,239));
				}
			} else {
				viewHolder.iconView.setImageResource(R.drawable.ic_insert_drive_file_grey600_24dp);
				viewHolder.iconView.setColorFilter(Color.argb(200,60,178,239));
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} 
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
		return new FileListAdapter.FileViewHolder(v);
	}

	public static class FileViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public TextView modifiedView;
		public TextView sizeView;
		public SimpleDraweeView iconView;
		public ImageView menuView;

		public FileViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.title);
			modifiedView = (TextView) itemView.findViewById(R.id.modified);
			sizeView = (TextView) itemView.findViewById(R.id.size);
			iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
			menuView = (ImageView) itemView.findViewById(R.id.context);
		}
	}
}
