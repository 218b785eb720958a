/*
 * Bottom sheet with one remove-product action. A tap tells SelectProductRateViewController,
 * through its static instance accessor, that the product was removed, then closes the sheet.
 */
package org.valtebex.sas.fragment_setup;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.valtebex.sas.R;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.view_controllers.SelectProductRateViewController;

public class DeleteProductBottomSheetFragment extends BottomSheetDialogFragment {
    AppDelegate appDelegate = AppDelegate.getInstance();

    private View view;
    Context mContext;
    private static DeleteProductBottomSheetFragment activityInstance;

    private static String headerItem;

    public DeleteProductBottomSheetFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.delete_product_bottom_sheet_layout, container, false);

        TextView removeProduct = (TextView) view.findViewById(R.id.remove_product);

        removeProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // productRemoved is called before dismiss, so the controller hears of the removal
                // while the sheet is still attached.
                SelectProductRateViewController.getActivityInstance().productRemoved();
                dismiss();
            }

        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
