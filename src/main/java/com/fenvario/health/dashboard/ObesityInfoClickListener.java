/*
 * Opens the fragment's info dialog with the current adviceText whenever the obesity info view is
 * tapped.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class ObesityInfoClickListener implements View.OnClickListener
{
    final WeightFragment owner;

    ObesityInfoClickListener(WeightFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.showInfoDialog(owner.adviceText);
    }
}
