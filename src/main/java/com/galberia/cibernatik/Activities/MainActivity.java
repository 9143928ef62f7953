/*
 * Menu that routes the user to ActivityKuesioner or ActivityPelaporan: onCreate binds the two
 * buttons, and a single onClick picks the target by which button was clicked.
 */
package com.galberia.cibernatik.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.galberia.cibernatik.R;

/**
 * The screen after login. Each button starts its screen and finishes this one; those screens come
 * back by starting MainActivity anew.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private Button buttonKuesioner;
    private Button buttonPelaporan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        buttonKuesioner = (Button) findViewById(R.id.buttonKuesioner);
        buttonPelaporan = (Button) findViewById(R.id.buttonPelaporan);

        buttonKuesioner.setOnClickListener(this);
        buttonPelaporan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than buttonKuesioner goes to ActivityPelaporan. Only two buttons are
        // registered, so that branch means buttonPelaporan, but any further view given this
        // listener would also open the report list.
        Intent i = new Intent(MainActivity.this,
                v == buttonKuesioner ? ActivityKuesioner.class : ActivityPelaporan.class);
        startActivity(i);
        finish();
    }
}
