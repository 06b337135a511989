/*
 * Carries a price map and a list of place objects through Java serialization. The map goes through
 * default serialization. The transient list is written after it as JSON texts and read back into
 * JSON objects in the same order, so the two methods must keep that order.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The places of service of a doctor or remark with their day prices, handed between the service,
 * price and order screens: the places (JSON objects with "id", "name", "csdHandlerHospitalId"
 * and the base prices set on them) and, by place id, the day prices (day start to PriceEntry).
 */
public class HospitalPriceData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The getters below return these same two objects under different names.
	 */
	private HashMap priceMap;
	private transient List list;

	public HospitalPriceData(Map priceMap, List list) {
		// A shallow copy, so later changes to the caller's map do not reach this one; a null map
		// becomes empty.
		this.priceMap = priceMap == null ? new HashMap() : new HashMap(priceMap);
		// The list is kept as given, so changes made through the caller's reference show here.
		this.list = list;
	}

	public List getList() {
		return list;
	}

	public List getHospitals() {
		return list;
	}

	public List getHospitalList() {
		return list;
	}

	public Map getPriceMap() {
		return priceMap;
	}

	public Map getScheduleMap() {
		return priceMap;
	}

	/**
	 * The places go as JSON texts, JSON objects not being serializable.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// A null list is written as null and reads back as null.
		ArrayList<String> texts = null;
		if (list != null) {
			texts = new ArrayList<String>();
			for (Object o : list) {
				// Each element's toString is taken as its JSON text; an element whose text does
				// not parse makes readObject fail.
				texts.add(o.toString());
			}
		}
		out.writeObject(texts);
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		List<String> texts = (List<String>) in.readObject();
		if (texts != null) {
			list = new ArrayList();
			try {
				for (String text : texts) {
					list.add(new JSONObject(text));
				}
			} catch (JSONException e) {
				// The parse error is wrapped to fit readObject's IOException.
				throw new IOException(e);
			}
		}
	}
}
