/*
 * Shows each share target in the chooser as one row with its icon, its label and a note on what it
 * can send, picked from its primary MIME type. Rows are inflated from the share row layout, or
 * reused when the list passes back an old view.
 */
package com.sellevo.ivy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The ListView adapter for the share targets
 */
public final class ShareTargetAdapter extends ArrayAdapter
{
    public ShareTargetAdapter(Context context, List list)
    {
        super(context, R.layout.sharelistrow, list);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // A null convertView means there is no row to reuse, so a new one is inflated; reused
            // rows are refilled below.
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.sharelistrow, null);
        }

        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.share_icon);
        TextView targetTextView = (TextView) convertView.findViewById(R.id.share_text);
        TextView typeTextView = (TextView) convertView.findViewById(R.id.share_type);

        ShareTarget target = (ShareTarget) getItem(position);
        iconImageView.setImageDrawable(target.getIcon());
        targetTextView.setText(target.getLabel());
        String primaryMIMEType = target.getPrimaryMimeType();

        // The combined CSV-and-PNG type and zip are both described as data and graph, image alone
        // as graph only, and CSV alone as data only.
        if (primaryMIMEType.equals("text/csv,image/png") || primaryMIMEType.equals("application/zip"))
        {
            CharSequence dataText = this.getContext().getResources().getText(R.string.data_and_graph);
            typeTextView.setText(dataText);
        } else if (primaryMIMEType.equals("image/png"))
        {
            CharSequence graphText = this.getContext().getResources().getText(R.string.graph_only);
            typeTextView.setText(graphText);
        } else if (primaryMIMEType.equals("text/csv"))
        {
            CharSequence dataText = this.getContext().getResources().getText(R.string.data_only);
            typeTextView.setText(dataText);
        }

        return convertView;
    }
}
