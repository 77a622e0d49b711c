/*
 * Renders each row of a string list with the reader's chosen theme and font size. Every getView
 * call reads the shared "MyPrefsFile" preferences afresh, so a theme or size change shows on the
 * next redraw without rebuilding the adapter. The row layout given by the resource id must hold a
 * TextView with id textView and a LinearLayout with id layout, because both are looked up and cast
 * on every row.
 */
package com.priberia.evangelie;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CustomListAdapter extends ArrayAdapter
{
	private Context mContext; 
	/**
	 * Layout resource inflated for each new row, not only a text view id: getView inflates it and
	 * then finds textView and layout inside it.
	 */
	private int id;
	
	/**
	 * The same list passed to the superclass, read here directly by position.
	 */
	private List<String> items;
	private LayoutInflater mLayoutInflater;

	public CustomListAdapter(Context context, int textViewResourceId, List<String> objects)
	{
		super(context, textViewResourceId, objects);
		mContext = context; 
		id = textViewResourceId;
		items = objects;
		mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Rows are recycled, so a non-null convertView already holds the layout and only a
			// fresh row is inflated. With a null parent the layout root's own layout parameters
			// are not applied.
			convertView = mLayoutInflater.inflate(id, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView); 
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);		
		
        SharedPreferences settings = mContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        int theme = settings.getInt("background", 0);
        int fontSize = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);

		// A null item leaves the recycled row's previous text, colors and size in place.
		if (items.get(position) != null)
		{
			textView.setText(items.get(position));
			
			// Theme 0 is the stored default; a value outside 0 to 6 leaves background and text
			// color unchanged but still applies the font size.
			switch(theme)
			{
				case 0:
					layout.setBackgroundResource(R.drawable.selector_white);
					textView.setTextColor(Color.BLACK);
					break;

				case 1:
					{
						layout.setBackgroundResource(R.drawable.selector_black);
						int color_brightness = settings.getInt("white_letters_brightness", 0);
						String color = "#999999";
						// An out-of-range brightness index falls back to #999999 instead of
						// throwing; a stored -1, or a value equal to the array length, uses the
						// fallback.
						if ((color_brightness >= 0) && (color_brightness < MainActivity.brightness_colors.length))
						{
							color = MainActivity.brightness_colors[color_brightness];
						}
						textView.setTextColor(Color.parseColor(color));
					}
					break;

				case 2:
					layout.setBackgroundResource(R.drawable.selector_yellow);
					textView.setTextColor(Color.BLACK);
					break;
					
				case 3:
					layout.setBackgroundResource(R.drawable.selector_gray);
					textView.setTextColor(Color.BLACK);
					break;
					
				case 4:
					layout.setBackgroundResource(R.drawable.selector_beige);
					textView.setTextColor(Color.BLACK);
					break;
					
				case 5:
					layout.setBackgroundResource(R.drawable.selector_blue);
					textView.setTextColor(Color.BLACK);
					break;
					
				case 6:
					layout.setBackgroundResource(R.drawable.selector_brown);
					textView.setTextColor(Color.BLACK);
					break;
			}
			
			// Points are physical units, so unlike sp this size ignores the system font scale.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PT, fontSize);
		}
		return convertView;	
	}
}
