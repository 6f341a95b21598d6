/*
 * Pairs a unit name with its id; the constructor takes the name first and the id second, though it
 * assigns the id field first.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class PUnit{
		private String PUnitId;
		private String PUnitName;
		
		public PUnit(String aPUnitName, String aPUnitId) {
			PUnitId = aPUnitId;
			PUnitName = aPUnitName;
		}
		
		
		public String getPUnitId() {
			return PUnitId;
		}
		public String getPUnitName() {
			return PUnitName;
		}
		public void setPUnitId(String unitId) {
			PUnitId = unitId;
		}
		public void setPUnitName(String unitName) {
			PUnitName = unitName;
		}

}
