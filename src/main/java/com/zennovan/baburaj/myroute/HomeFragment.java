/*
 * Builds the route search screen: two autocomplete fields fed from fixed place lists, a greeting,
 * a slogan loaded from a JSON web service, a banner and an interstitial ad, and a warning dialog
 * while the device is offline. GetSlogan creates pDialog in onPreExecute, writes values on its
 * worker thread, then in onPostExecute dismisses the dialog and copies values into slogan. A
 * search normalizes the two entries and passes them as "from" and "to" extras to ResultActivity.
 * Lifecycle callbacks pause, resume and destroy the banner and dismiss a dialog still showing.
 */
package com.zennovan.baburaj.myroute;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {


    ArrayList<HashMap<String, String>> contactList;
    AutoCompleteTextView etfrom, etto;
    Button search;
    /**
     * Loaded once in onCreateView. It is shown from its load listener and tried again after each
     * search, and showInterstitial skips it until loading has finished.
     */
    InterstitialAd mInterstitialAd;
    SessionManager session;
    TextView welcome, slogan;
    String myJSON;
    /**
     * Created by GetSlogan.onPreExecute and dismissed in its onPostExecute, or in onDestroy if the
     * fragment goes away first.
     */
    ProgressDialog pDialog;
    final HomeFragment context = this;
    private ListView lv;
    /**
     * The response must be a JSON object whose "busroot" array holds objects with "id" and
     * "slogan" strings, or parsing fails.
     */
    private static String url = "http://api.example/json/1_slogan.php";
    public String[] value;
    public int[] key1;
    /**
     * Written by GetSlogan on its worker thread and shown by its onPostExecute. It stays null when
     * the request or parsing fails before any entry is read.
     */
    String values;
    /**
     * Preferences file and key for a saved user name. When the key exists, its value replaces the
     * greeting taken from SingletonSession.
     */
    public static final String mypreference = "mypref";
    public static final String Name = "nameKey";
    SharedPreferences sharedpreferences;
    private static final String PREF_NAME = "tnbus";
    private AdView mAdView;
    ImageView nodata;

    /**
     * Suggestions for the start field only. A search is not limited to these entries, because the
     * typed text is passed on with only case and spaces changed.
     */
    String[] fromplace = {"Attayampatti", "Attur", "Belur", "Chennai", "Chidambaram", "Coimbatore", "Cuddalore", "Edappadi", "Elampillai", "Erode", "Kallakurichi", "Karur", "Kollegal", "Kumarapalayam", "Mettur", "MM Hills", "Mysore", "Namakkal", "Palani", "Pondicherry", "Rasipuram", "Salem New Bustand", "Salem Old Bustand", "Sankari", "Thammampatti", "Tharamangalam", "Thiruchengode", "Thuraiyur", "Tiruppur", "Viluppuram", "Yercaud",};

    /**
     * Suggestions for the destination field, a wider list than the start list. Typed text outside
     * it is still searched.
     */
    String toplace[] = {"Attayampatti", "Attur", "Chennai", "Chidambaram", "Coimbatore", "Cuddalore", "Edappadi", "Erode", "Kallakurichi", "Karur", "Kollegal", "MM Hills", "Mysore", "Namakkal", "Palani", "Pondicherry", "Rasipuram", "Salem New Bustand", "Sankari", "Thammampatti", "Tharamangalam", "Thiruchengode", "Thuraiyur", "Tiruppur", "Viluppuram", "Bhavani", "Dharmapuri", "Elampillai", "Harur", "Mettur", "Nangavalli", "Senthamangalam", "Thumbal", "Trichy", "Velur", "Yercaud", "Belur", "Kumarapalayam", "Salem Old Bustand", "Chinnappampatti", "Jalakandapuram", "Kalippatti", "Kondalampatti", "Kurichi", "Pappanayakkanpatti", "Poolampatti", "Puthupatti", "Salem Junction", "Tholasampatti", "Vazhapadi", "Kottathupatti", "Thevur", "Kakapalayam", "Sithar Kovil", "Veerapandi", "Ariyanoor", "Mallasamudram", "Mahendra Engineering College", "Morepalayam", "V Kootroad", "Virudhachalam", "Neyveli", "Mailaduthurai", "Thittakudi", "Thalaivasal", "Chinnasalem", "Thiruvannamalai", "Kachirapalayam", "Vellore", "Ulundurpettai", "Thirukovilur", "Sankarapuram", "Thandavarayapuram", "Malliyakarai", "Eswaramoorthipalayam", "Mangalapuram", "Mettala", "Namagiripettai", "Seerapalli", "Kakaveri", "Ayothiyapattinam", "Gobi", "Gangavalli", "Mayampadi", "Varagurkombai", "Naripadi", "Sentharapatti", "Ulipuram", "Keeripatty", "Valakombai", "Edaiyapatti", "Hosur", "Karumandurai", "Pagudupattu", "Pappanayakkanpatti", "Yethapur", "Soolankurichi", "Vellimalai", "Toludhur", "Perambalur", "Kumbakonam", "Malayalapatti", "Ariyalur", "Tanjore", "Thirupaththur", "Thindivanam", "Koneripatti", "Sennapatti", "Anthiyur", "Ve Palayam", "Krishnagiri", "Madurai", "Konganapuram", "Mohanur", "Sunnambukuttai", "Vaiyappamalai", "Velagoundampatti", "Pallipalayam", "KSR College", "Koottapalli", "Panruti", "Sangarapuram", "Andagalore Gate", "Mallur", "Seelanayakkanpatti Byepass", "Kabilarmalai", "Karavalli", "Kodumudi", "T Narasipura", "Hanur", "Kolathur", "Omalur", "Mecheri", "Thoppur", "Kanchipuram", "Ooty", "Koththagiri", "Mettupalayam", "Theni", "Dindigul", "Sivakasi", "kovilpatti", "kambam", "Sivagangai", "Pallapatti", "Vazhavanthi", "Bodi", "Jedarpalayam", "Sulapuram", "Vellakovil", "Kumuli", "Bangalore", "Elakkiyampatti", "Valapoor", "Arappaneeshwarar Kovil", "Musiri", "Vilaram", "Vasalurpatti", "K N Patti", "Sengarai", "Vendalampatti", "Tha Pettai", "Erakudi", "Ammapalayam", "Pavithram", "Kattuputhur", "Magadevi", "Koppampatti", "Muttamjetti", "Thirumalur", "Thottiyam", "Mannarkudi", "Pudukottai", "Ponnamaravathi", "Ramanathapuram", "Nagapattinam", "Valayapatti", "Srirangam", "Manachanallur", "Karaikudi", "Dharapuram", "Kangeyam", "Belukurichi", "Kadambur", "Kaikalathur", "Mullukurichi", "Periyakombai", "Pachudaiyampalayam", "Thoppapatti", "Osakaraiyanur", "Singalandhapuram", "Kariyampatti", "Unathur", "Naraikinaru", "Kanavaipatti Pudur", "M V Kuttai", "Kalappanayakkanpatti", "Oththakadai", "Kollimalai", "Thirumalaipatti", "Gurusamypalayam", "Goundampalayam", "Vennandur", "5 Roads", "Theevettipatti", "Kadathur", "Marandahalli", "Karimangalam", "Thirupati", "Hogenakkal", "Bommidi", "Thinnapatti", "Chithoor", "Thenkanikottai", "Nalukkalpallam", "Pennagaram", "Magudanjavadi", "Kalvadangam", "Veppadai", "Pappirettipatti", "Singarapettai", "Uthangarai", "Kottapatti", "Morappur", "Sengam", "3 Roads", "Pannavadi", "Palar", "Periyathanda", "Thoppaiyaru", "Vanavasi", "Komarapalayam", "Nagamarai", "Kuppampatty", "Govinthampady", "Tuticorin", "Thirumanoor", "Sakthi", "Sowripalayam", "Semmanatham", "Kottachedu", "Muluvi", "Periyerikadu", "Kuppanur", "Vellakadai", "Vazhavanthi", "Kaveri Peak", "Meganadu", "Nagaloor", "Arangam", "Pattipadi Vellore", "Pakoda point", "Veeraganur", "Manjini", "Thullanur", "Kunjandiyur", "Thermal Power Plant", "Pappambadi", "Thingalur", "Periyamanali", "Venkarai", "Vijayamangalam", "Perundurai", "Vembadithalam", "Dhevarayanpalayam", "Aththanur", "Alavaipatty", "Nadupatty", "Kankatti Ala", "Periyakuttimaduvu", "Santhumalai", "Aranuthumalai", "Kiraipatti", "Puludikuttai", "Pungamaduvu", "Naripalli", "Kariyakovil", "Thandanur", "Selur", "Thegampattu", "Chinnakombai", "Aadaiyur", "Aanaipallam", "Neruppur", "Mottur", "Ciththur", "Kattur", "Vellalapuram", "Kandhampatti", "Sowdapuram", "Ealur", "Puthusaththiram", "Pudhansandhai", "Pattinam", "Panamarathupatti X Road", "Gugai", "4 Roads", "TVS", "New Bustand", "Sona College", "Karuppur", "Olaipatti", "Kaaruvalli", "Vellalapatti", "Lee Bazar", "Anna Park", "Vincent", "Asthampatti", "Court", "Gorimedu", "Adivaram", "Sindhamaniyur", "ATC Nagar", "Kannakurichi", "K R Thopur", "Vattakadu", "Senkaradu", "Ko Patti", "Settichavadi", "Panakaadu", "Yellayur", "Thekkampatti", "Sindhamaniyur", "Pa Su Mangalam", "Karuppur Engineering College", "Steel Plant", "Dolmia Colony", "Naalukaal Paalam", "Aa Mohan Ku Mangalam", "Moolakkadu", "Mattukaranpudur", "Narayanapalayam", "Periyapatti", "Muthunayakkanpatti", "Zoo", "Marakkottai", "Kollapatti", "Ondiveeranur", "Kovilur", "Aranganur", "Kejanayakkanpatti", "Dhasanur", "Lokkur", "Ve Kondalampatti", "Mallikundham", "Annathanapatti", "Kottapalayam", "Parapatti", "Suriyagoundampalayam", "Kadaiyampatti", "Uththamasolapuram", "Neikarapatti", "Akkaraipatti", "Vaiguntham", "Perumampatti", "P Nattamangalam", "Kolinjipatti", "Seeragapadi", "Senbagamadevi", "Ramapuram", "Annathanapatti", "Koyakaadu", "Pichampalayam", "Palamedu", "Pillanatham", "Paruththipalli", "Karaiyanur Pudur", "Nayakkan Valaivu", "Seelanayakkanpatti", "Thadagapatti", "Jalluththupatti", "Nochchipatti", "Kammalapatti", "Panamarathupatti", "Kullampatti", "Vaniyambadi", "Anamalaipatti", "Anandhagoundampalayam", "Gejalnayakkanpatti", "Aththumedu", "Thippampatti", "Puhtumariyamman Kovil", "Samakuttapatti", "Koottaaru", "Valasu", "Vellaipillaiyar Kovil", "Thottipatti", "Aathumedu", "Kulikkaadu", "Veppilaipatti", "Pillanallur", "Manjapali", "TMS", "Ponnamapettai Gate", "Ammapettai", "M Perumapalayam", "Muthampatti", "Holy Cross", "Ammapettai Colony", "Adimalaipudur", "Agraharam", "Singapuram", "Thadhanur", "Varagampadi", "Kombur X Road", "periyagoundampuram", "Chinnagoundapudur", "Vellalakundam", "Karipatti", "Anuppur", "Agrahara Nattarmangalam", "Poosaripatti", "Aavarankattur", "Aachankuttapatti", "Kolaththukombai", "Ranganur", "Valasaiyur", "Sesanchavadi", "Mannarpalayam", "Veeranam", "Thalavaipatti", "Virudasampatti", "Mettur RS", "Pappampatti", "Pudupalayam", "Salem New Bustand", "Sirkazhi", "Arani", "Sivathapuram", "Mookkanur", "Chinna Thirupathi", "Periyar University"};
    InputStream is = null;
    String result = null;
    String line = null;
    private String TAG = HomeFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homeactivity, container, false);
        // Each suggestion row uses the platform's select_dialog_item layout. The destination field
        // gets toplace and the start field gets fromplace.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, toplace);
        ArrayAdapter<String> fromadapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, fromplace);
        contactList = new ArrayList<>();
        // slogan must be assigned before the task starts, because GetSlogan.onPostExecute writes
        // to it on the UI thread after this method returns.
        slogan = view.findViewById(R.id.slogan);
        // execute runs onPreExecute right here on the UI thread, so the progress dialog appears
        // before the rest of this method runs.
        new GetSlogan().execute();
        session = new SessionManager(getActivity());
        // Initializes the Mobile Ads SDK with the app id before either ad below is requested.
        MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID");
        etfrom = view.findViewById(R.id.etfrom);
        etto = view.findViewById(R.id.etto);
        search = view.findViewById(R.id.btnsearch);
        welcome = view.findViewById(R.id.textView);
        // Default greeting from the session singleton. The saved preference checked below
        // overrides it when present.
        welcome.setText(SingletonSession.Instance().getName());
        etfrom.setThreshold(1);//will start working from first character
        etfrom.setAdapter(fromadapter);
        etto.setThreshold(1);//will start working from first character
        etto.setAdapter(adapter); //setting the adapter data into the AutoCompleteTextView
        // Shows a blocking dialog when offline, but the setup below still runs. The slogan request
        // started above may then fail and show its own toast.
        checkinternet();

        sharedpreferences = getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        if (sharedpreferences.contains(Name)) {
            welcome.setText(sharedpreferences.getString(Name, ""));
        }

        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // A fresh request object is built for the interstitial rather than reusing the banner's.
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The listener is set after loadAd. It shows the ad as soon as loading finishes, so the ad
        // can appear without any search.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the case where both fields are empty is rejected. With one empty, the
                // search runs with an empty string for that side.
                if (etfrom.getText().toString().equals("") && etto.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please enter the from and to place", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ResultActivity.class);
                    // Lower-cases and removes every space, for example "Salem New Bustand" becomes
                    // "salemnewbustand". toLowerCase uses the default locale.
                    String from = etfrom.getText().toString().toLowerCase().replace(" ", "");
                    String to = etto.getText().toString().toLowerCase().replace(" ", "");
                    intent.putExtra("from", from);
                    intent.putExtra("to", to);
                    startActivity(intent);
                    showInterstitial();
                }
            }
        });
        return view;
    }

    /**
     * Guards show() with isLoaded, so a call made before loading ends does nothing.
     */
    private void showInterstitial() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then yields null.
     * It also returns false when a network exists but is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The dialog cannot be cancelled, and its Ok button runs this check again. While offline, the
     * dialog returns after each press; once online, the check shows nothing.
     */
    public void checkinternet() {
        if (!isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Please check your internet connection and try again..")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            checkinternet();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * mAdView is null until onCreateView has run, hence the null checks in these lifecycle
     * methods.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // GetSlogan may still be running when the fragment is destroyed, so its dialog is
        // dismissed here rather than left open.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }


    private class GetSlogan extends AsyncTask<Void, Void, Void> {
        // Kept from the start, because getActivity() is null once the fragment has left its screen.
        private final FragmentActivity activity = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);
            // Logs every response at error level, including a null one.
            Log.e(TAG, "Response from url: " + jsonStr);
            // A null response is treated as a failed request and reported by a toast instead of
            // being parsed.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray slogans = jsonObj.getJSONArray("busroot");
                    // looping through all entries; the last slogan wins
                    for (int i = 0; i < slogans.length(); i++) {
                        JSONObject c = slogans.getJSONObject(i);
                        // The id value is discarded, but getString still throws when an entry
                        // lacks "id". The throw jumps to the catch below, with values holding the
                        // slogan of the last complete entry, or null.
                        c.getString("id");
                        // For example,
                        // {"busroot":[{"id":"1","slogan":"A"},{"id":"2","slogan":"B"}]} leaves
                        // values as "B".
                        values = c.getString("slogan");
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // doInBackground runs off the UI thread, so the toast is posted to the
                    // activity captured when the task was created.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    });
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Couldn't get json from server. Check LogCat for possible errors!", Toast.LENGTH_LONG).show();

                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Shows the parsed slogan. After a failed request or parse, values keeps whatever it
            // held before, which is null on the first run.
            slogan.setText(values);

        }
    }

}
