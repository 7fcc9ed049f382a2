/*
 * Binds a list of Odbiorca records to rows of the odbiorcy_list_item layout. getView inflates a
 * row only when no recycled one is given and caches its four text views in a ViewHolder kept as
 * the row's tag. It then fills them from the record at that position and tags the row's delete
 * button with the position for OdbiorcyActivity.btnUsunClick.
 */
package pl.galdenex.sezam;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class OdbiorcyAdapter extends ArrayAdapter<Odbiorca> {

    private List<Odbiorca> odbiorcyLista;
    private Activity context;

    public OdbiorcyAdapter(Activity context, List<Odbiorca> odbiorcyLista) {
        super(context, R.layout.odbiorcy_list_item, odbiorcyLista);
        this.context = context;
        this.odbiorcyLista = odbiorcyLista;
    }

    /**
     * Reads from the same list passed to the superclass, so positions match those used in getView.
     */
    @Override
    public Odbiorca getItem(int position){
        return odbiorcyLista.get(position);
    }


    static class ViewHolder {
        public TextView tvIdentyfikator;
        public TextView tvNazwa;
        public TextView tvAdres;
        public TextView tvOpis;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.odbiorcy_list_item, null, true);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvIdentyfikator = (TextView) rowView.findViewById(R.id.tvIdentyfikator);
            viewHolder.tvNazwa = (TextView) rowView.findViewById(R.id.tvNazwa);
            viewHolder.tvAdres = (TextView) rowView.findViewById(R.id.tvAdres);
            viewHolder.tvOpis = (TextView) rowView.findViewById(R.id.tvOpis);

            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        Odbiorca o = odbiorcyLista.get(position);
        holder.tvIdentyfikator.setText(o.getIdentyfikator());
        holder.tvNazwa.setText(o.getNazwa1() + " " + o.getNazwa2());
        holder.tvAdres.setText(o.getAdres1() + " " + o.getAdres2());
        holder.tvOpis.setText(o.getOpis());

        // The button is looked up and retagged on every bind because recycled rows move to new
        // positions; a stale tag would delete the wrong recipient.
        Button btnUsun = (Button) rowView.findViewById(R.id.btnUsun);
        btnUsun.setTag(position);

        return rowView;
    }
}
