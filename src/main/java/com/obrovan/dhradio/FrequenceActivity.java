/*
 * Shows an informational screen: a toolbar whose back icon closes the activity, label and value
 * text views styled with two font faces loaded from assets, a fixed version string, and a list of
 * place names paired with frequency strings. onCreate inflates the layout, wires the toolbar,
 * builds the list data and its adapter, looks up and styles the views, then attaches the adapter
 * to the list view. Every view lookup depends on setContentView having run first.
 */
package com.obrovan.dhradio;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obrovan.dhradio.Adapter.FrequenceAdapter;
import com.obrovan.dhradio.antities.Frequence;

import java.util.ArrayList;

public class FrequenceActivity extends AppCompatActivity {
    private TextView devLabel,devText ,designLabel, designText, versionLabel, versionText;
  /**
   * tf1 styles only the toolbar title, while tf2 and tf3 style the value and label views.
   */
  Typeface tf1, tf2, tf3;
    TextView textolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequence);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setNavigationIcon(R.drawable.btn_back);
        // Closing the activity here returns the user to the screen that launched it.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                finish();
            }
        });
        // tf1 and tf2 are created separately from the same asset file, so that face is loaded
        // twice.
        tf1 = Typeface.createFromAsset(getAssets(),"FuturaStdBold.otf");
        ArrayList<Frequence> frequenceArrayList = generateData();
        // The adapter is built now but is only attached to the list view after the other views are
        // styled.
        FrequenceAdapter frequenceAdapter = new FrequenceAdapter(this, frequenceArrayList);
        devLabel = (TextView) findViewById(R.id.dev);
    devText = (TextView) findViewById(R.id.textdev);
        designLabel = (TextView) findViewById(R.id.design);
        designText = (TextView) findViewById(R.id.textdesign);
        versionLabel=(TextView) findViewById(R.id.version);
        versionText =(TextView) findViewById(R.id.textversion);
        tf2 = Typeface.createFromAsset(getAssets(),"FuturaStdBold.otf");
        tf3 = Typeface.createFromAsset(getAssets(),"FuturaStdMedium.otf");
        // Labels get the medium face; their values get the bold face.
        devLabel.setTypeface(tf3);
        devText.setTypeface(tf2);
        designLabel.setTypeface(tf3);
        designText.setTypeface(tf2);
        versionLabel.setTypeface(tf3);
        versionText.setTypeface(tf2);
       // The version shown is a literal string, not read from the package at runtime.
       versionText.setText("5.5.8");

        ListView listView = (ListView) findViewById(R.id.listview);
        textolbar =(TextView) findViewById(R.id.toolbar_title);
        textolbar.setTypeface(tf1);
        listView.setAdapter(frequenceAdapter);
    }

    /**
     * Returns a new list on each call. Entries appear in the list view in insertion order, and the
     * frequency strings are shown exactly as written, with no parsing.
     */
    private ArrayList<Frequence> generateData() {
        ArrayList<Frequence> frequences = new ArrayList<>();
        frequences.add(new Frequence("Arlon", "101"));
        frequences.add(new Frequence("Bruxelles", "101,4"));
        frequences.add(new Frequence("Charleroi", "101,4"));
        frequences.add(new Frequence("Condroz", "106.4"));
        frequences.add(new Frequence("Dinant", "107,2"));
        frequences.add(new Frequence("Perwez", "90,1"));
        frequences.add(new Frequence("Hesbaye", " 97,4 "));
        frequences.add(new Frequence("Huy", "105,6"));
        frequences.add(new Frequence("Jodoigne", "107,9"));
        frequences.add(new Frequence("La Louvière", "95,6"));
        frequences.add(new Frequence("Liège", "103,2"));
        frequences.add(new Frequence("Marche", "105,5"));
        frequences.add(new Frequence("Mons", "107,2"));
        frequences.add(new Frequence("Namur", "99,7"));
        frequences.add(new Frequence("Nivelles", "107,1"));
        frequences.add(new Frequence("Spa", "107,9"));
        frequences.add(new Frequence("Tournai", "106,5"));
        frequences.add(new Frequence("Verviers", "107,6"));
        frequences.add(new Frequence("Waterloo", "106,9"));
        frequences.add(new Frequence("Wavre", "95,4"));
        frequences.add(new Frequence("Proximus TV", "866"));
        frequences.add(new Frequence("VOOcorder", "436"));
        return frequences;
    }

}
