/*
 * Shows terms text read from an XML resource in two TextViews, under a custom action bar with a
 * back button and a fixed title. Parsing walks pull-parser events. On a no1 or no2 start tag it
 * moves one event ahead, takes that text and turns each "#n#" marker into a newline. One buffer is
 * reused and cleared after each tag. A caught parse error is printed and leaves the text views not
 * yet reached unchanged.
 */
package com.sydatia.caigentan

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import com.sydatia.caigentan.free.R
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class TermsActivity : BaseAdActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the theme set on older APIs applies to the inflated
        // layout.
        applyWindowStyle()
        setContentView(R.layout.activity_terms)
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_abs)

        // Looked up through the activity, which also reaches the views of the action bar's custom
        // layout.
        var backButton=getCachedView(R.id.abs_back)
        backButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }

        })
        var abstitle=getCachedView(R.id.abs_title) as TextView
        abstitle.text="약관 및 정책"
        var xmlTerms=getResources().getXml(R.xml.terms)
        var termsStringBuilder= StringBuffer()

        try {
            xmlTerms.next()
            var eventType=xmlTerms.getEventType()
            while (eventType!=XmlPullParser.END_DOCUMENT){
                if (eventType==XmlPullParser.START_TAG){
                    var tagName=xmlTerms.getName()
                    if (tagName=="no1"){
                        // Expects the element's content to be the next event; for an empty element
                        // that event is END_TAG, whose text is null, and StringBuffer appends a
                        // null String as the letters "null".
                        xmlTerms.next()
                        var term=xmlTerms.text
                        termsStringBuilder.append(term)
                        (getCachedView(R.id.termstext1) as TextView).text=termsStringBuilder.toString().replace("#n#","\n")
                        // Clearing keeps the no1 text out of the no2 text.
                        termsStringBuilder.setLength(0)
                    }
                    else if(tagName=="no2"){
                        xmlTerms.next()
                        var term=xmlTerms.text
                        termsStringBuilder.append(term)
                        var terms2=getCachedView(R.id.termstext2) as TextView
                        terms2.text=termsStringBuilder.toString().replace("#n#","\n")
                        termsStringBuilder.setLength(0)
                    }
                }
                // Also steps past the text event already consumed inside a matching tag.
                eventType=xmlTerms.next()
            }
        }
        catch (e:XmlPullParserException){
            e.printStackTrace()
        }
        catch (e:IOException){
            e.printStackTrace()
        }
        // Runs after either caught exception; any other exception skips it.
        xmlTerms.close()



    }

    private val viewCache = HashMap<Int, View>()

    fun getCachedView(id:Int):View {
        return viewCache.getOrPut(id){ findViewById(id)}
    }



}
