/*
 * Binds a list of Przelew records to list rows, inflating przelewy_list_item only when no recycled
 * row is offered and caching its child views in a ViewHolder kept as the row's tag. A boolean
 * array parallel to the list holds each row's checkbox state. getView restores the checkbox from
 * the array, and its click listener writes back to it. Callers read the ticks through
 * getIsChecked. The array is sized once in the constructor, so positions must stay below the list
 * size at that moment.
 */
package pl.galdenex.sezam;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class PrzelewyAdapter extends ArrayAdapter<Przelew> {

  private final Activity context;
  private final List<Przelew> przelewyLista;
  /**
   * One flag per list position. The flags live here, not in the rows, because a row view is reused
   * for other positions while scrolling and would otherwise carry another record's tick.
   */
  private boolean[] itemChecked;
	
  /**
   * Caches the child views of one row, so findViewById runs once per inflated row instead of on
   * every bind.
   */
  static class ViewHolder {
	public CheckBox tvCheckBox;
    public TextView tvTyp;
    public TextView tvStatus;
    public TextView tvNadNazwa;
    public TextView tvNadAdres;
    public TextView tvOdbNazwa;
    public TextView tvOdbAdres;
    public TextView tvTytul;
    public TextView tvData;
    public TextView tvDataZre;
    public TextView tvOpis;
    public TextView tvKwota;
  }

  public PrzelewyAdapter(Activity context, List<Przelew> przelewyLista) {
    super(context, R.layout.przelewy_list_item , przelewyLista);
    this.context = context;
    this.przelewyLista = przelewyLista;
    itemChecked = new boolean[przelewyLista.size()];
  }
  
  @Override
  public Przelew getItem(int p) {
      // Reads the same list that indexes itemChecked, so position p means the same record in both.
      return przelewyLista.get(p);
  }
  
  /**
   * Precondition: 0 <= position < the list size at construction; anything else throws
   * ArrayIndexOutOfBoundsException.
   */
  public boolean getIsChecked(int position) {
      return itemChecked[position];
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
	// reuse views
	View rowView = convertView;
	ViewHolder viewHolder;
	if (rowView == null) {
	   LayoutInflater inflater = context.getLayoutInflater();
	   rowView = inflater.inflate(R.layout.przelewy_list_item, null, true);
	   // configure view holder
	   viewHolder = new ViewHolder();
	   viewHolder.tvCheckBox = (CheckBox) rowView.findViewById(R.id.tvCheckBox);
	   viewHolder.tvTyp = (TextView) rowView.findViewById(R.id.tvTyp);
	   viewHolder.tvStatus = (TextView) rowView.findViewById(R.id.tvStatus);
	   viewHolder.tvNadNazwa = (TextView) rowView.findViewById(R.id.tvNadNazwa);
	   viewHolder.tvNadAdres = (TextView) rowView.findViewById(R.id.tvNadAdres);
	   viewHolder.tvOdbNazwa = (TextView) rowView.findViewById(R.id.tvOdbNazwa);
	   viewHolder.tvOdbAdres = (TextView) rowView.findViewById(R.id.tvOdbAdres);
	   viewHolder.tvTytul = (TextView) rowView.findViewById(R.id.tvTytul);
	   viewHolder.tvData = (TextView) rowView.findViewById(R.id.tvData);
	   viewHolder.tvDataZre = (TextView) rowView.findViewById(R.id.tvDataZre);
	   viewHolder.tvOpis = (TextView) rowView.findViewById(R.id.tvOpis);
	   viewHolder.tvKwota = (TextView) rowView.findViewById(R.id.tvKwota);
	   // The holder travels with the view, so the else branch below can fetch it when the list
	   // hands this row back as convertView.
	   rowView.setTag(viewHolder);
	} else {
	   viewHolder = (ViewHolder) rowView.getTag();
	}
    // fill data
	Przelew przelew = przelewyLista.get(position);
	viewHolder.tvCheckBox.setChecked(false);
	viewHolder.tvTyp.setText(przelew.getTyp());
	viewHolder.tvStatus.setText(przelew.getStatus());
	// Only the second part is null-guarded. For example, "ABC" with null gives "ABC " with a
	// trailing space.
	viewHolder.tvNadNazwa.setText(przelew.getNadNazwa1() + " " + (przelew.getNadNazwa2() == null ? "" : przelew.getNadNazwa2()));
	viewHolder.tvNadAdres.setText(przelew.getNadAdres1() + " " + (przelew.getNadAdres2() == null ? "" : przelew.getNadAdres2()));
	viewHolder.tvOdbNazwa.setText(przelew.getOdbNazwa1() + " " + (przelew.getOdbNazwa2() == null ? "" : przelew.getOdbNazwa2()));
	viewHolder.tvOdbAdres.setText(przelew.getOdbAdres1() + " " + (przelew.getOdbAdres2() == null ? "" : przelew.getOdbAdres2()));
	viewHolder.tvTytul.setText(przelew.getTytul());
	viewHolder.tvData.setText(przelew.getDataWpr());
	// data_zre may be null, and a null is shown as an empty field rather than passed to setText.
	String d = przelew.getDataZre();
	if (d == null) d = "";
	viewHolder.tvDataZre.setText(d);
	viewHolder.tvOpis.setText(przelew.getOpis());
	// Uses the default locale, so 1234.5 shows as "1234,50" under a Polish locale and as "1234.50"
	// under an English one.
	viewHolder.tvKwota.setText(String.format("%.2f", przelew.getKwota()));
	// Must run on every bind, because a recycled row's checkbox still shows the tick of the
	// position it displayed before.
	if (itemChecked[position])
		viewHolder.tvCheckBox.setChecked(true);
	else
		viewHolder.tvCheckBox.setChecked(false);
	// Copied to a final local so the anonymous listener can capture it.
	final ViewHolder holder = viewHolder;
	// The listener is replaced on each bind, so it always writes to the current position and never
	// to the one the recycled row showed earlier. By the time onClick runs, the checkbox has
	// already toggled, so isChecked reports the new state.
	viewHolder.tvCheckBox.setOnClickListener(new View.OnClickListener() {
	   @Override
	   public void onClick(View view) {
		   if (holder.tvCheckBox.isChecked())
		   	 itemChecked[position] = true;
		   else
			 itemChecked[position] = false;
	   }
	});
	return rowView;
  }
}
