/*
 * Supplies a Gallery with one ImageView per device, holding real images only for a window of
 * positions and a loading drawable elsewhere. The constructor fills the first five views with
 * either large front images or small thumbnails, chosen by isBig. Next, unbind(pos) moves the
 * loaded window to pos plus or minus three, unloading views that leave it and building new ones
 * for views that enter it. getView hands out the stored view for a position.
 */
package com.garterex.phonelister.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.garterex.phonelister.Device;
import com.garterex.phonelister.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	
	int mGalleryItemBackground;
	private Context mContext;
	/**
	 * Index-aligned with list: entry i is the view for device i.
	 */
	ArrayList<ImageView> imageList;
	private List<Device> list;
	int pos;
	private boolean isBig;
	/**
	 * This adapter's last window position. It starts at 0, a window of 0..3, which the constructor
	 * has already loaded.
	 */
	int oldPos=0;
	
	
	public ImageAdapter(Context c,boolean isBig,List<Device> list) {
		imageList=new ArrayList<ImageView>();
		this.list=list;
		mContext = c;
		this.isBig=isBig;
        int i=0;
        //load first five thumbs
        while(i<5 && i<list.size()){
        	ImageView tmp= new ImageView(mContext.getApplicationContext());
        	// Devices without an image get a fixed-size placeholder; otherwise the width comes
        	// from the stored image width while the height stays fixed.
        	if(isBig){
        		if(list.get(i).getFrontUri()==null){
        			tmp.setImageResource(R.drawable.nopicture);
            		tmp.setLayoutParams(new Gallery.LayoutParams(187,345));
        		}
        		else{
        			tmp.setImageURI(list.get(i).getFrontUri());
        			tmp.setLayoutParams(new Gallery.LayoutParams((int) (list.get(i).getFrontWidth()*0.719),345));
        		}
        	}
        	else{
        		if(list.get(i).getSmallFrontUri()==null){
        			tmp.setImageResource(R.drawable.nopicturesmall);
        			tmp.setLayoutParams(new Gallery.LayoutParams(41,75));
        		}
        		else{
        			tmp.setImageURI(list.get(i).getSmallFrontUri());
        			tmp.setLayoutParams(new Gallery.LayoutParams(list.get(i).getSmallFrontWidth(),75));
        		}
        	}
        	tmp.setScaleType(ImageView.ScaleType.FIT_XY);
        	tmp.setBackgroundResource(mGalleryItemBackground);
        	 imageList.add(tmp);
        	 i++;
        }
        // adding icons to the rest of list
        for(i=5;i<list.size();i++){
        	// Views past the fifth get only the loading drawable and no layout params until unbind
        	// loads them.
        	ImageView empty= new ImageView(mContext.getApplicationContext());
        	empty.setImageResource(R.drawable.loading);
        	imageList.add(i,empty);   
        }
	}
	/**
	 * Resets every view, the current window included, to the loading drawable without replacing
	 * any view.
	 */
	public void unbindAll(){
		 for (ImageView view : imageList){
			 view.setImageResource(R.drawable.loading);
		 }
	}
	/**
	 * Both windows are clamped to the list bounds. Example with ten devices: oldPos 0 gives an old
	 * window of 0..3 and pos 5 a new one of 2..8. Views 0 and 1 go back to loading, and 4 through
	 * 8 are built fresh. With an empty list the upper bound is -1 and neither loop runs.
	 */
	public void unbind(int pos){
		// calculating the views that will not be unbinded
		int fromOld,from,toWhereOld,toWhere,i;
		fromOld=oldPos-3;
		if(fromOld<0)
			fromOld=0;
		toWhereOld=oldPos+3;
		from=pos-3;
		if(from<0)
			from=0;
		toWhere=pos+3;
		if(toWhere>list.size()-1)
			toWhere=list.size()-1;
		if(toWhereOld>list.size()-1)
			toWhereOld=list.size()-1;
		for(i=fromOld;i<=toWhereOld;i++){
			if (i<from || i>toWhere)
			    imageList.get(i).setImageResource(R.drawable.loading);
		}
		// Entering views are replaced by new ImageView instances, whereas leaving views keep their
		// instance and only change drawable.
		for(i=from;i<=toWhere;i++){
			if (i<fromOld || i>toWhereOld){				
			  ImageView tmp= new ImageView(mContext.getApplicationContext());
	           // loads thumbs for new views
	        	if(isBig){
	        		if(list.get(i).getFrontUri()==null){
	        			tmp.setImageResource(R.drawable.nopicture);
	            		tmp.setLayoutParams(new Gallery.LayoutParams(187,345));
	        		}
	        		else{
	        			tmp.setImageURI(list.get(i).getFrontUri());
	        			tmp.setLayoutParams(new Gallery.LayoutParams((int) (list.get(i).getFrontWidth()*0.719),345));
	        		}
	        	}
	        	else{
	        		if(list.get(i).getSmallFrontUri()==null){
	        			tmp.setImageResource(R.drawable.nopicturesmall);
	        			tmp.setLayoutParams(new Gallery.LayoutParams(41,75));
	        		}
	        		else{
	        			tmp.setImageURI(list.get(i).getSmallFrontUri());
	        			tmp.setLayoutParams(new Gallery.LayoutParams(list.get(i).getSmallFrontWidth(),75));
	        		}
	        	}
	        	tmp.setScaleType(ImageView.ScaleType.FIT_XY);
	        	tmp.setBackgroundResource(mGalleryItemBackground);
	        	imageList.set(i, tmp);
			}
		}
		// Stored so the next call can tell which views are already loaded.
		oldPos=pos;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A recycled convertView is returned unchanged, not the view stored for this position; an
	 * empty imageList yields a blank ImageView.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			if(imageList.size()==0)
				imageView = new ImageView(mContext.getApplicationContext());
			else{
				imageView=imageList.get(position);
            }	
    		return imageView;    		
    	}
    	else{
            return convertView;
    	}
	}
	
}
