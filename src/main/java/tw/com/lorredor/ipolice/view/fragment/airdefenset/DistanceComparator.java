/*
 * Orders AirDefensetModel objects by ascending getDist for Collections.sort, and mode chooses how
 * the distances are compared.
 */
package tw.com.lorredor.ipolice.view.fragment.airdefenset;

import com.beltarel.ipolicedb.model.AirDefensetModel;

import java.util.Comparator;

public final class DistanceComparator implements Comparator {

    public final int mode;
    public DistanceComparator(int mode){

        this.mode = mode;
    }
    @Override
    public int compare(Object o1, Object o2) {
        AirDefensetModel model1 = (AirDefensetModel) o1;
        AirDefensetModel model2 = (AirDefensetModel) o2;

        // Mode 0 compares exactly. Any other mode compares the floats, so 2.1 comes before 2.7.
        switch (mode){
            case 0:
                if (model1.getDist() > model2.getDist())
                    return 1;
                if (model1.getDist() < model2.getDist())
                    return -1;
                return 0;
            default:
                // The modes differ only for NaN and signed zero. The greater-than and less-than
                // tests treat NaN as equal to every value, while Float.compare ranks NaN above all
                // others and -0.0 below 0.0.
                return Float.compare(model1.getDist(), model2.getDist());
        }
    }
}
