/*
 * Edits the first name, last name and mobile number kept by SharedPrefHelper. The mobile field
 * shows the number without the prefix held in its tag. On update the prefix is put back, all three
 * values are saved, and the activity finishes with RESULT_OK and a boolean "endpoint" extra set to
 * true.
 */
package com.au.valdeNex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ProfileActivity extends AppCompatActivity {

    EditText etFirst, etLast, etMobile;
    Button btnUpdate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above makes the action bar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String first = SharedPrefHelper.getFirstName(this);
        String mobile = SharedPrefHelper.getMobileNumber(this);
        String last = SharedPrefHelper.getLastName(this);
         etFirst = findViewById(R.id.etFirstName);
         etLast = findViewById(R.id.etLastName);
         etMobile = findViewById(R.id.etMobileNumber);
        etFirst.setText(first);
        etLast.setText(last);
        // The stored number holds the tag's prefix, which the field draws by itself.
        String prefix = etMobile.getTag().toString().trim();
        // With the tag "+61" and the stored value "+61400", the field shows "400". A stored value
        // without the prefix, including "", is shown whole.
        etMobile.setText(mobile.startsWith(prefix) ? mobile.substring(prefix.length()) : mobile);
        btnUpdate = findViewById(R.id.btnUpdateProfile);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefHelper.setFirstName(ProfileActivity.this, etFirst.getText().toString().trim());
                SharedPrefHelper.setLastName(ProfileActivity.this, etLast.getText().toString().trim());
                // The tag prefix goes in front of the trimmed text, so "400" is saved as "+61400".
                // An empty field saves the prefix alone.
                SharedPrefHelper.setMobileNumber(ProfileActivity.this, etMobile.getTag().toString().trim() + etMobile.getText().toString().trim());
                Intent returnIntent = new Intent();
                // The caller reads this boolean from the returned intent to learn that the profile
                // was saved.
                returnIntent.putExtra("endpoint",true);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });
    }
}
