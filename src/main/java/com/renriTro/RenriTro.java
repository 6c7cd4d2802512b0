/*
 * A static front end to one TQPSmartApplication, which initializeTQPSmartApp must create and
 * register the payment listener with before the other calls do anything. The show, score and
 * detail calls skip their work while tqp is null. The virtual goods are copied once into vgd and
 * sorted by numeric id, with vgdIds kept in step.
 */
package com.renriTro;

import com.lannolor.tqpsmart.TQPSmartApplication;
import com.lannolor.tqpsmart.VirtualGoodDetails;
import com.talbedor.engine.App;

public class RenriTro {
	
	public static TQPSmartApplication tqp;
	static PurchaseListener purchaseListener;
	public static VirtualGoodDetails vgd[];
	public static int vgdIds[];
	
	public static void initializeTQPSmartApp()
	{
		tqp = TQPSmartApplication.getInstance(App.activity);
		purchaseListener = new PurchaseListener(); 
		tqp.addPaymentListener(purchaseListener);
	}
	
	public static void showMainTQPPage()
	{
		// The main page is opened on the activity's UI thread, not on the thread that calls this
		// method.
		if(tqp != null)
			App.activity.runOnUiThread( new Runnable() {
		        public void run() {
		        	tqp.showMainTQPPage();			
		        }
			});
	}
	
	public static void showAdvertisementDialog(boolean online)
	{
		if(tqp != null)
			tqp.showAdvertisementDialog(online);
	}
	
	public static void sendUserScore(int score)
	{
		if(tqp != null)
			tqp.sendUserScore(score);
	}
	
	public static void showVirtualGoodPaymentDialog(String goodID)
	{
		// goodID is an index into vgd after sorting, not a good's own id; "0" picks the good with
		// the smallest id.
		int i = Integer.parseInt(goodID);
		
		if(tqp != null)
			if(vgd != null)
				tqp.showVirtualGoodPaymentDialog(vgd[i]);
			else
			{
				setVirtualGoodDetailsArray();
				tqp.showVirtualGoodPaymentDialog(vgd[i]);
			}
	}
	
	public static void getVirtualGoodDetails()
	{
		if(tqp != null) tqp.getVirtualGoodDetails();
	}
	
	public static boolean isSetVirtualGoodDetailsArray()
	{
		// This asks TQPSmart for the details again on every call; it does not look at the cached
		// vgd array.
		if(tqp != null)
			if(tqp.getVirtualGoodDetails() != null) return true;
			else return false;
		else return false;
	}
	
	public static void setVirtualGoodDetailsArray()
	{
		vgd = tqp.getVirtualGoodDetails();
		vgdIds = new int[vgd.length];
		
		//Copy to int[]
		for(int i = 0; i < vgd.length; i++)		
			vgdIds[i] = Integer.parseInt(vgd[i].getId());
		
		//Sort
		int n = vgdIds.length-1;
		int i, j, temp;
		VirtualGoodDetails temp2;
		
        // Bubble sort: each pass moves the largest remaining id to the end, and n shrinks so that
        // sorted tail is skipped. vgd is swapped together with vgdIds so that vgd[k] always has id
        // vgdIds[k]. For ids 5,2,9, pass one swaps to 2,5,9 and pass two makes no change.
        for (i=0; i<vgdIds.length-1; i++)
        {
            for (j=0; j<n; j++)  
            {
                if (vgdIds[j] > vgdIds[j+1])
                {
                    temp = vgdIds[j];
                    vgdIds[j] = vgdIds[j+1];
                    vgdIds[j+1] = temp;
                    
                    temp2 = vgd[j];
                    vgd[j] = vgd[j+1];
                    vgd[j+1] = temp2;
                }
            }
            n--;
        }
		if ( App.SHOW_LOG ) {
			for(i = 0; i < vgd.length; i++)
			{
				System.out.println("ARRAY - TARIFF: " + vgd[i].getTariff());
				System.out.println("ARRAI - ID: " + vgd[i].getId());
			}
		}
	}
	
	public static int getLengthVirtualGoodDetailsArray()
	{
		if(vgd != null)
		{
			if ( App.SHOW_LOG ) System.out.println( "Virtual Good Details array length: " + vgd.length );
			return vgd.length;
		}
		else
		{
			setVirtualGoodDetailsArray();
			return vgd.length;
		}
	}
}
