/*
 * RecyclerView adapter over chapters in which items with no == 0 are drawn as native ad rows and
 * all others as chapter rows. getItemViewType gives each item the code 301 or 101,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder casts the holder by its view
 * type and binds it. Ad rows pick an ad from nativeAds by row position and adInterval. Chapter
 * rows show a section label, a zero-padded number and a title, and pass clicks to the registered
 * listener. Ad rows are items of the same list, so they count toward the item count.
 */
package com.sydatia.caigentan.c

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sydatia.caigentan.free.R
import com.sydatia.caigentan.model.Chaegeundam
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * adInterval is used as a divisor when an ad row is bound, so it must be nonzero whenever
 * nativeAds is non-empty.
 */
class MixedListAdapter(private val context: Context, private var items: List<Chaegeundam.Chapter>, private val nativeAds:List<UnifiedNativeAd>, private val adInterval:Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Inflates item_chae_list without attaching it to the parent, as RecyclerView requires.
     */
    class ChaeViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chae_list, parent, false)
    ) {
        fun bind(data: List<Chaegeundam.Chapter>, holder: RecyclerView.ViewHolder, position: Int,context: Context,clickListener:OnItemClickListener?){

            var item=data[position]
            //1전집, 그 외 후집
            if(item.order==1){
                holder.itemView.findViewById<TextView>(R.id.tv_order).text="전집"
            }
            else{
                holder.itemView.findViewById<TextView>(R.id.tv_order).text="후집"
            }
            // %03d pads to three digits: 7 becomes "007", 123 stays "123", 1234 stays "1234".
            holder.itemView.findViewById<TextView>(R.id.tv_index_num).text=String.format("%03d", item.index)
            holder.itemView.findViewById<TextView>(R.id.tv_title).text=item.title
            // The click passes the item and position captured at bind time; a null listener makes
            // clicks do nothing.
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    clickListener?.onItemClick(item,position)
                }

            })


        }
        }
    /**
     * Handed to each row when it is bound, so a listener set later reaches only rows bound after
     * that.
     */
    private var listener:OnItemClickListener?=null
    override fun getItemCount(): Int {
        return items.size
    }
    fun setOnItemClickListener(listener:OnItemClickListener?) {
        this.listener = listener
    }
    interface OnItemClickListener {
        fun onItemClick(chapter: Chaegeundam.Chapter, position: Int)
    }

    override fun getItemViewType(position: Int): Int {
        // 데이터의 타입에 따라 뷰 타입을 반환합니다.
        val currentItem = items[position]
        // The codes 301 and 101 must match those in onCreateViewHolder() and onBindViewHolder(). Otherwise the casts in onBindViewHolder() fail.
        return if (currentItem.no==0) {
            // An item with no equal to 0 marks an ad slot; it carries no ad itself.
            301 // 광고 타입
        } else {
            101 // 메인 타입
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 각 뷰 타입에 따라 적절한 ViewHolder로 바인딩합니다.
        when (holder.itemViewType) {
            // Ads receive the adapter position across the whole list, ad and chapter rows alike.
            301 -> (holder as NativeAdViewHolder).bindItem(nativeAds,holder,position,adInterval,context) // 광고 ViewHolder 바인딩
            101 -> (holder as ChaeViewHolder).bind(items,holder,position,context,listener)         // 메인 ViewHolder 바인딩
            else -> return
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return  when (viewType) {
            101 -> ChaeViewHolder(parent)
            301 -> NativeAdViewHolder(parent)
            else ->ChaeViewHolder(parent) // 기본 뷰 타입 처리
        }
    }
}
