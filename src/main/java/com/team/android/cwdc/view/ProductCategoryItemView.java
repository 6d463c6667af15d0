/*
 * Shows one product category as its name followed by its item count in parentheses. bind draws the
 * plain state and bindSelected the selected state. Both write the same title text. They differ
 * only in the title colour and in the trailing image, which bind clears and bindSelected sets.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.ProductCategory;
import com.lorvatro.android.base.ui.view.ListContentView;

import roboguice.inject.InjectView;

public class ProductCategoryItemView extends ListContentView {

    @InjectView(R.id.item_title)
    TextView itemTitle;
    @InjectView(R.id.nav)
    ImageView navImage;
    private Context context;

    public ProductCategoryItemView(Context context) {
        super(context, R.layout.view_product_category_item);
        this.context = context;
    }

    @Override
    public ListContentView build(Context context) {
        return new ProductCategoryItemView(context);
    }

    @Override
    public void bind(Object arg) {
        if (arg != null && arg instanceof ProductCategory) {
            ProductCategory data = (ProductCategory) arg;
            // A null quantity shows as 0; for example, the name "Tools" with quantity 5 gives
            // "Tools(5)", and with no quantity it gives "Tools(0)".
            int num = 0;
            if (data.getQuantity() != null)
                num = data.getQuantity().intValue();
            itemTitle.setText(data.getComCatName() + "(" + num + ")");
            itemTitle.setTextColor(getResources().getColor(R.color.list_item_title));
            // Clearing the image removes a selected marker left by an earlier bindSelected on the
            // same view.
            navImage.setImageDrawable(null);
        }
    }

    public void bindSelected(Object arg) {
        if (arg != null && arg instanceof ProductCategory) {
            ProductCategory data = (ProductCategory) arg;
            int num = 0;
            if (data.getQuantity() != null)
                num = data.getQuantity().intValue();
            itemTitle.setText(data.getComCatName() + "(" + num + ")");
            itemTitle.setTextColor(getResources().getColor(R.color.list_item_selected));
            // Text colour and marker image are the only differences from bind.
            navImage.setImageResource(R.drawable.selected_content);
        }
    }

}
