/*
 * Turns English words typed into a text box into Malayalam as the user types, and lets a backspace
 * undo a conversion and offer other choices. A TextWatcher reacts to separator characters:
 * FirstChangeString isolates the word before one, takes a stored match from Beandb through
 * replacechangelocal, or else runs GetDataTask, which asks a web transliteration service off the
 * UI thread, stores the answer and has replacechangestring swap the word in onPostExecute.
 * Deleting the character after a converted word runs ChangeStringBackSpace, which finds the word
 * in reslist, puts the English back and opens showPopup for another pick. These steps share the
 * word bounds pbOldWord and pAOldWord, the buffer OldMainString and the index resstringpos, so
 * each lookup sets them before the replace or popup that reads them. The options menu copies,
 * shares, clears or saves the box text.
 */
package com.raltatia.malayalamtransl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Common.Beandb;
import com.bean.Common.ConnectionDetector;
import com.bean.Common.jsonparse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragment holding the input box, an ad banner and the menu actions; the host's first menu item is
 * reused as a progress spinner.
 */
public class TranFragment extends Fragment{
	
	
	boolean stopcall = false;
	/**
	 * First options menu item, kept so GetDataTask can show a spinner in it while a request runs;
	 * it is only assigned on API 11 and above, and every use is guarded by the same version check.
	 */
	private MenuItem refreshMenuItem;
    int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * One English/Malayalam pair per conversion, in the order made; ChangeStringBackSpace finds a
     * pair by its Malayalam word and a popup choice overwrites that pair by index.
     */
    ArrayList<resrvalues> reslist = new ArrayList<resrvalues>();
   
	/**
	 * Kept in a field so the replacement code can detach it around setSelection and attach it
	 * again afterwards.
	 */
	TextWatcher tw;
	  /**
	   * Characters that end a word: typing one converts the word before it, and the word-boundary
	   * scans stop on them.
	   */
	  private ArrayList<Character> callitemList =new ArrayList<Character>();
	 
	/**
	 * Index just past the word being handled (past its separator in FirstChangeString); pbOldWord
	 * is the index where that word starts.
	 */
	private int pAOldWord=0;
	private String OldWord="";
	/**
	 * Copy of the box text when a conversion starts; StringBuffer.replace edits it in place, so
	 * after a replace it holds the new text and a later replace builds on that.
	 */
	private StringBuffer OldMainString;
	private int pbOldWord=0;
	/**
	 * reslist index of the pair restored by the last backspace, overwritten when a popup choice is
	 * made.
	 */
	private int resstringpos;
	   
    private InterstitialAd interstitial;
 
    EditText myTextBox;
    TextView tv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
           
    }
    /**
     * Hides the soft keyboard tied to the given view's window; used when the box loses focus.
     */
    private void hideKeyboard(View v){
    	
    InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    	
    }
   
    public void onStart() {
        super.onStart();
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
    	  View v = inflater.inflate(R.layout.activity_main_content, container, false);
          
          final AdView mAdView = (AdView) v.findViewById(R.id.adViews);
          AdRequest adRequest = new AdRequest.Builder().build();
          mAdView.loadAd(adRequest);
          // The banner stays hidden until an ad loads; the listener below shows it on load and
          // hides it again on failure.
          mAdView.setVisibility(View.GONE);
          
    tv=  (TextView)v.findViewById(R.id.tv);
    
  myTextBox = (EditText) v.findViewById(R.id.etUserText);
  myTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    
	        //Whenever someone enters or leaves edittext
	        public void onFocusChange(View v, boolean hasFocus) {
	            if (!hasFocus) hideKeyboard(v);
	        }
	    });

  		  mAdView.setAdListener(new AdListener() {
		      @Override
		      public void onAdFailedToLoad(int errorCode) {
		          super.onAdFailedToLoad(errorCode);
		          mAdView.setVisibility(View.GONE); 
		     }

		     @Override
		     public void onAdLoaded() {
		         super.onAdLoaded();
		          mAdView.setVisibility(View.VISIBLE); 
		     }
		 });
  	
  		
        // Filled before the watcher is attached, since onTextChanged consults this list on every
        // edit.
        callitemList.add(' ');
        callitemList.add('$');
        callitemList.add('#');
        callitemList.add('\"');
        callitemList.add('\'');
        callitemList.add('.');
        callitemList.add(',');
        callitemList.add('?');
        callitemList.add('@');
        callitemList.add('!');
        callitemList.add('-');
        callitemList.add('\n');
        callitemList.add('%');
        callitemList.add('>');
        callitemList.add('<');
        callitemList.add('*');
         
        
        stopcall = true;
	
	  // Decides on every edit whether to convert the word just ended or undo a conversion.
	  tw = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        	
        	// Read before any replacement, so it marks where the user's edit left the cursor.
        	int cursorPos = myTextBox.getSelectionStart();
        	 String str=s.toString();
         	try{
         	
              // Blank or whitespace-only text is ignored.
              if(str.trim().length() >= 1) {
            	 
            	 // Stays a space when start is at or past the trimmed length, such as a character
            	 // deleted at the very end, so a backspace at the end behaves as if it met a
            	 // space.
            	 char lastChar = ' '; 
               	 try{  
               	 if (str.trim().length()> start){
            	 lastChar = str.charAt(start);
            	 }
               	 if(lastChar==' ')
               	  {
                	 System.out.println("in looop"); 
                	 }
                 }catch(NullPointerException e){
              	   
               	  System.out.println("in NullPointerException"+e); 
                 }   	 
            	 
            	 // One character deleted (before 1, count 0) with lastChar a space and no
            	 // separator before it: a backspace at the end of 'amma ' gives str 'amma' and
            	 // start 4, charAt(3) is 'a', so ChangeStringBackSpace tries to undo that word.
            	 if(before ==1 && count==0 &&lastChar==' ')
                 	{
            		 if(!(callitemList.contains(str.charAt(start-1))))
                     {
            		 
                		
                 	ChangeStringBackSpace(str,cursorPos);
            		 }
                	}
                    else if(before <=count && (callitemList.contains(str.charAt(start)))){
            		 
                    if(!(callitemList.contains(str.charAt(start-1))))
            		 {
            		 FirstChangeString(str,cursorPos);    
            		 }
                   }
            	 
             } 
         }catch(Exception e)
            {
              Log.e("onTextChanged()", "ERROR : " + e);
            }
        }        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after){}        
        @Override
        public void afterTextChanged(Editable s) {}
    };
    myTextBox.addTextChangedListener(tw);
         return v;
    }
	/**
	 * Cuts out the word ending just before the separator at cursorPos-1 and converts it, locally
	 * if Beandb has it, else over the network. In 'hi amma.' with cursor 8 the scan starts at k 6
	 * and stops at the space at 2, so pbOldWord is 3, passval is 'amma' and finaldot is 'amma.'.
	 */
	protected void FirstChangeString(String str, int cursorPos) {
		 
	 OldMainString=new StringBuffer(str);
	 StringBuffer sb1= new StringBuffer(str);
	 
	 pAOldWord=cursorPos;
	
      OldWord=sb1.toString();
      int k=pAOldWord-2;
      pbOldWord=0;
       // Walks left from the word's last letter; stopping on a separator puts the start just after
       // it, and running past index 0 leaves pbOldWord at 0.
       do {   
    	   if((callitemList.contains(sb1.charAt(k))))
    	   { 
    		pbOldWord=k+1;
    	    break; 
    	   }
        }while(--k > -1);     
     
    String passval=(String) sb1.subSequence(pbOldWord, pAOldWord-1);
    
    String finaldot=(String) sb1.subSequence(pbOldWord,pAOldWord);
     // Created after pbOldWord is set, because its wordStart field copies pbOldWord at
     // construction.
     GetDataTask gasync = new GetDataTask();
     
     JSONArray malwords= Beandb.dbexist(passval, getActivity().getApplicationContext());
     
     // More than one element counts as a stored conversion; anything else falls through to the
     // network.
     if(malwords.length() >1){
    	 replacechangelocal(malwords,passval,finaldot);
     }else{
    	 ConnectionDetector conn=new ConnectionDetector( getActivity().getApplicationContext());
 		Boolean constatus=conn.isConnectingToInternet();
 		
 		 // Without a connection the word stays as typed and only a toast is shown.
 		 if(constatus) {
     
     gasync.execute(passval);
 		 }else{
         	Toast.makeText(getActivity().getApplicationContext(),"Please enable internet connection", Toast.LENGTH_SHORT).show();     
         	
  		       }
     }
	 
	}
/**
 * Swaps the word and its separator for the first stored suggestion, keeping that separator (or
 * adding a space if the last character is not one), and records the pair in reslist.
 */
private void replacechangelocal(JSONArray suggestions, String passval,
			String finaldot) {
		String firstsug = null; 
		 String engword=null;

		 try {
			int size=suggestions.length();
			
			
			 // The English word is the last element for lengths 2 to 4; any other length leaves
			 // engword null, and that null is stored in the pair.
			 if(size==2){
	           engword=(String) suggestions.get(1);
	        }else if(size==3){
	               engword=(String) suggestions.get(2);
	            }else if(size==4){
	               engword=(String) suggestions.get(3);
	            }
			 
			 // A JSONException shows a toast, but the code below still runs with whatever was
			 // read.
			 firstsug= (String) suggestions.get(0);    
		} catch (JSONException e) {
			errormessage();
		}
		
		 
		 
		 try{resrvalues rv=new resrvalues();
	   
	   rv.setEngword(engword);
	   rv.setMalword(firstsug);
	   
	   reslist.add(rv);
		   
	     String  bindval;
	    
	     if((callitemList.contains(finaldot.charAt(finaldot.length()-1)))){
	    	  bindval =OldMainString.replace(pbOldWord,pAOldWord,firstsug+finaldot.charAt(finaldot.length()-1)).toString();
	    	      
		   }else{ bindval =OldMainString.replace(pbOldWord,pAOldWord,firstsug+" ").toString();                               
		   }
		   myTextBox.setText(bindval); 
		   myTextBox.setSelected(true); 

           myTextBox.removeTextChangedListener(tw);
           // pAOldWord minus passval.length() equals pbOldWord plus 1, so the cursor lands after
           // the new word and its separator: pbOldWord 3 and a 6-letter suggestion give 10.
           myTextBox.setSelection(((pAOldWord-passval.length()+firstsug.length())));
           myTextBox.addTextChangedListener(tw);
	   
	   } catch (Exception e)
   {
     e.printStackTrace();
   }
		
	}
/**
 * Builds the box text with the English word replaced by the service's first suggestion, or returns
 * null when there are no suggestions or the replace fails; start is the word's start captured when
 * the request was made, so the search skips any earlier copy of the word.
 */
private String replacechangestring(JSONArray suggestions, int start) {
	String s1=null;
	if(suggestions!=null){
		 String firstsug = null; 
		 String engword=null;

		 try {
			int size=suggestions.length();
			
			
			 // Same layout as replacechangelocal, plus length 7 with the English word at index 6.
			 if(size==2){
	           engword=(String) suggestions.get(1);
	        }else if(size==3){
	               engword=(String) suggestions.get(2);
	            }else if(size==4){
	               engword=(String) suggestions.get(3);
	            }else if(size==7){
		               engword=(String) suggestions.get(6);
		            }
			 
			 firstsug= (String) suggestions.get(0);    
	   } catch (JSONException e) {
	     
		errormessage();
	   }
		
		 
		 
	   try{resrvalues rv=new resrvalues();
	   
	   rv.setEngword(engword);
	   rv.setMalword(firstsug);
	   
	   reslist.add(rv);
	  
	   String originalstring = myTextBox.getText().toString();
	         	 try{
	         	   // Replaces only the word just typed, found from where it started. A null engword or
	         	   // firstsug, or a word no longer there, throws, leaving s1 null so onPostExecute
	         	   // shows the error.
	         	   int at=originalstring.indexOf(engword, start);
	         	   s1= new StringBuffer(originalstring).replace(at, at+engword.length(), firstsug).toString();
	         	} catch (Exception e)
	           {
	             e.printStackTrace();
	           }
	   
	   } catch (Exception e)
   {
     e.printStackTrace();
   }
    
  
	}
	return s1 ;
}
/**
 * Stores a fetched suggestion list through Beandb under a clock-based id; it runs on the
 * background thread from doInBackground, so it shows no toast and only prints failures.
 */
private void Localsaving(JSONArray savingdata) {
	try{
		
		GregorianCalendar now1=new GregorianCalendar();
		
		long nowMilliseconds = now1.getTimeInMillis();
		// The cast keeps only the low 32 bits of the milliseconds before the absolute value is
		// taken; two saves in the same millisecond get the same id.
		int randid = Math.abs((int)nowMilliseconds);
			
		Beandb.storemalay(savingdata,randid,getActivity().getApplicationContext());
			
	}catch(Exception e){
		e.printStackTrace();
	}
	
}
private void errormessage(){
	
	Toast.makeText(getActivity().getApplicationContext(),"Something went wrong, check your internet connection", Toast.LENGTH_SHORT).show();     
	
}
	/**
	 * Finds the word ending at cursorPos and, if it matches the Malayalam side of a reslist pair,
	 * puts the English word back, remembers that pair's index and opens the popup of stored
	 * choices for it.
	 */
	protected void ChangeStringBackSpace(String str, int cursorPos ) {
		
		 OldMainString= new StringBuffer(str);
		 StringBuffer sb1= new StringBuffer(str);
		 
		 pAOldWord=cursorPos;
		
	      OldWord=sb1.toString();
	      // Starts at cursorPos-1 because no separator follows the word now, unlike
	      // FirstChangeString, which skips one.
	      int k=pAOldWord-1;
	      pbOldWord=0;
	      
	       do {   
	    	   if((callitemList.contains(sb1.charAt(k))))
	    	   { 
	    		pbOldWord=k+1;
	    	    break; 
	    	   }
	        }while(--k > -1);     
     
    String print=(String) sb1.subSequence(pbOldWord, pAOldWord);
    int j=-1;
   
	           // Only the first pair whose Malayalam word matches is used; with no match the text
	           // is left unchanged.
	           for(resrvalues candidate : reslist) 
	           {
	             j=j+1;
	             String passval=candidate.getMalword();
	             if(passval.equals(print))
	             
	           {
		    String bindval;
		   
		    bindval =OldMainString.replace(pbOldWord,pAOldWord,candidate.getEngword()).toString();
		    // pAOldWord now marks the end of the restored English word, which the popup's replace
		    // relies on since OldMainString already holds that text.
		    pAOldWord=pbOldWord+candidate.getEngword().length();
		   
		   myTextBox.setText(bindval); 
		   
		  
		   myTextBox.setSelection(pAOldWord);
		   
	         resstringpos=j;
	         // Choices come from the local store only, keyed by the trimmed English word.
	         JSONArray malwords= Beandb.dbexist(candidate.getEngword().trim(), getActivity().getApplicationContext());
	          
	         showPopup(malwords);
	           break;
		   
	         
	      
	           } 
	      }
           
	
	}
	/**
	 * Shows a dropdown list of suggestions under tv; picking one replaces the restored English
	 * word between pbOldWord and pAOldWord with the choice plus a space and updates the reslist
	 * pair at resstringpos.
	 */
	private void showPopup(JSONArray suggestions ) {
      
		final ArrayList<String> data = new  ArrayList<String>();
		
		
		String firstsug = null; 
	  String sug1 = null;
	 String sug2 = null;
	 String sug3 = null;
	 String sug4=null;
	
       	 // Only checks that element 0 exists, showing a toast for an empty array; the next block
       	 // reads it again.
       	 try {
	        firstsug= (String) suggestions.get(0);
			} catch (JSONException e1) {
				errormessage(); 
			}
     	try {
			firstsug= (String) suggestions.get(0);
			
			int size=suggestions.length();
			
			
			 // Every element goes into the list, so the English word, last in the array, is
			 // offered as a choice too; lengths other than 2 to 4 give an empty list and a null
			 // stval.
			 if(size==2){
	           sug1=(String) suggestions.get(1);
	           data.add(firstsug);
				 data.add(sug1);  
				 sug4=sug1;
	        }else if(size==3){
	               sug1=(String) suggestions.get(1);
			       sug2=(String) suggestions.get(2);
			       data.add(firstsug);
				 data.add(sug1);
			     data.add(sug2);
				 sug4=sug2;
	            }else if(size==4){
	               sug1=(String) suggestions.get(1);
			       sug2=(String) suggestions.get(2);
			       sug3=(String) suggestions.get(3);
			       data.add(firstsug);
				    data.add(sug1);
				    data.add(sug2);
				    data.add(sug3);
				    sug4=sug3;
	            }
			 // the last suggestion is the English word the list belongs to
			 final String stval=sug4;
			 
			 Context mContext =  getActivity().getApplicationContext();
			 LayoutInflater layoutInflater = (LayoutInflater) mContext
			   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View popupView = layoutInflater.inflate(R.layout.popwindow, null);
			 // 330 is a width in pixels.
			 final PopupWindow popupWindow = new PopupWindow(popupView,330,ViewGroup.LayoutParams.WRAP_CONTENT);
                   
		 popupWindow.setBackgroundDrawable(new ShapeDrawable());
		 popupWindow.setFocusable(true);
		 popupWindow.getContentView().setFocusableInTouchMode(true);

		 // The first press of any key closes the popup and consumes the key; repeats pass through.
		 popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener()
		    {
		        @Override
		        public boolean onKey(View v, int keyCode, KeyEvent event)
		        {
		            if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN)
		            {
		                popupWindow.dismiss();  

		                return true;
		            }
		            else
		            {
		                return false;
		            }
		        }
		    });
		
		 
		 ListView listView = (ListView) popupView.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                R.layout.customlist, data);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view,
                  int position, long id) {
            	  
              	 String replaceval = data.get(position)+" ";
              	 
              	 resrvalues rsv=new resrvalues();
              	 rsv.setEngword(stval);
              	 rsv.setMalword(data.get(position));
              	 // Overwrites the pair found by ChangeStringBackSpace so a later backspace finds
              	 // the new choice.
              	 reslist.set(resstringpos, rsv);
              	 
                       String bindval = OldMainString.replace(pbOldWord,pAOldWord,replaceval).toString();                                  
                       myTextBox.setText(bindval); 
                        myTextBox.setSelected(true); 
                        
                        // With pAOldWord equal to pbOldWord plus the English word's length, this
                        // puts the cursor right after the chosen word and its space.
                        myTextBox.setSelection(((pAOldWord-stval.length()+replaceval.length())));
                       
                        popupWindow.dismiss();
    
              }
            });

        
            
            // Offsets are in pixels from tv's bottom-left corner.
            popupWindow.showAsDropDown(tv, 50, -30);
		   }catch(JSONException e){
			   e.printStackTrace();
			   // On a malformed array no popup shows and the cursor moves to the end of the text.
			   myTextBox.setSelection(myTextBox.getText().length());

		   }
	 
            
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Store instance of the menu item containing progress
       
       
        if(sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1){
        	// On API 11 and above the host's first item is hidden and kept as the spinner; on
        	// older versions refreshMenuItem stays null.
        	refreshMenuItem = menu.getItem(0).setVisible(false);
        
        }
       
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        
        // All four actions need text in the box; an empty box only gets a toast.
        if(myTextBox.length() >0){
        switch (id) {
        	
        
        case R.id.action_copy:
        	// ClipData and this ClipboardManager need API 11, so on older versions nothing is
        	// copied and no toast shows.
        	if(sdkVersion>Build.VERSION_CODES.GINGERBREAD_MR1){
            ClipboardManager clipboard = (ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE); 
            ClipData clip = ClipData.newPlainText("text label", myTextBox.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText( getActivity().getApplicationContext(),"Copied to clipboard", Toast.LENGTH_SHORT).show();  
        	}
          break;

        case R.id.action_share:
        	String editval=myTextBox.getText().toString(); 
        	    if(editval.length() > 0){
       		 Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT,myTextBox.getText().toString());
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, "Share via"));
               }
        	
	        break;
	        
        case R.id.action_clear:
        	
        	
            // Clears the text, Beandb's stored edit value and every conversion pair only when the
            // dialog callback reports 0.
            resrvalues.showAlert("Malayalam..","Are you sure want to clear?", getActivity(), 
        	new resrvalues.Callback() { 
                public void onSucess(int t) { 
                	
                	if(t==0){
                	myTextBox.setText("");
                	Beandb.setPubeditval("");
        			reslist.clear();
                	}
                }
        	});
        	break;
        	
        case R.id.action_save:
        		
        		GregorianCalendar now=new GregorianCalendar();
        		
        		long nowMilliseconds = now.getTimeInMillis();
        		// Same clock-based id as Localsaving.
        		int randid = Math.abs((int)nowMilliseconds);
        		Beandb.setdbdata(myTextBox.getText().toString(),randid, getActivity().getApplicationContext());
        	
        		Toast.makeText( getActivity().getApplicationContext(),"Text saved", Toast.LENGTH_SHORT).show();  
        	
        	break;

        
        default:
            break;
        }
        } else {
        	
        	Toast.makeText( getActivity().getApplicationContext(),"Write something", Toast.LENGTH_SHORT).show();     
        	
        
        }
        return super.onOptionsItemSelected(item);
    }
 
    /**
     * Fetches suggestions for one word off the UI thread, then puts them in the box on the UI
     * thread; each word needs a new instance, since an AsyncTask runs only once.
     */
    private class GetDataTask extends AsyncTask<String, Integer, JSONArray> {
        // Start of the word in the box when the request was made.
        private final int wordStart=pbOldWord;

        @Override
        protected void onPreExecute() {
        	if(sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1){
                refreshMenuItem.setActionView(R.layout.title_layout);
              refreshMenuItem.setVisible(true);
                }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        	
        	if(sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1){
        	 if(!refreshMenuItem.isVisible()){
        		refreshMenuItem.setActionView(R.layout.title_layout);
        		refreshMenuItem.setVisible(true);
             } 
            }
        }

        @Override
        protected JSONArray doInBackground(String... params) {
         
          String maltext=params[0];
          JSONArray json2 =null;
          String jsonstr = null; 
        // Triggers onProgressUpdate on the UI thread, which shows the spinner if it is not already
        // visible.
        publishProgress();
        try {
 
			// Ask the transliteration service for Malayalam suggestions of the word
			HttpClient httpClient = new DefaultHttpClient();
			// Asks for up to three suggestions; the word is URL-encoded as UTF-8. The system
			// property inputtools.url sets the service's address.
			HttpPost httpPost = new HttpPost(System.getProperty("inputtools.url", "https://www.google.com/inputtools/request")+"?text="+URLEncoder.encode(maltext, "UTF-8")+"&ime=transliteration_en_ml&num=3");
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
		
			 jsonstr =EntityUtils.toString(httpEntity);
			httpClient.getConnectionManager().shutdown();
			
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        // Any failure above leaves jsonstr null, and that null is still passed to the parser.
        json2=jsonparse.json(jsonstr, maltext);
        if(json2!=null){
       // Fetched results go through Beandb, the store FirstChangeString checks before using the
       // network.
       Localsaving(json2);
       
        }
       // The suggestions, or null; onPostExecute puts them in the box on the UI thread.
       return json2;
        }

        @Override
        protected void onPostExecute(JSONArray json2) {
        	// The whole new box text, or null, which is reported as an error.
        	String newtext=replacechangestring(json2, wordStart);
        	
        	// The spinner is hidden whether or not the request worked.
        	if(sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1){
                refreshMenuItem.setVisible(false);
              refreshMenuItem.setActionView(null);
                }

        	try{
        		
        if(newtext!=null) {
		   myTextBox.setText(newtext); 
		   myTextBox.setSelected(true); 

                  myTextBox.removeTextChangedListener(tw);
                  // The cursor goes to the end of the new text.
                  myTextBox.setSelection(newtext.length());
                 myTextBox.addTextChangedListener(tw);   
            	
        	}else{
		                  errormessage();	
	        	  }
            	
       
        	}catch (Exception e)
        	{
        		e.printStackTrace();
        	}
        }
        }
	
	
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
 

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
   

}
