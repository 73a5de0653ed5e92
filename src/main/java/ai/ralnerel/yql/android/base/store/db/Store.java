/*
 * Base class for records mapped to SQLite tables by reflection over their public instance fields.
 * The table name is the simple class name. getCreateSQL builds the schema, getValues turns fields
 * into ContentValues for writing, and setValues fills fields from a Cursor. Only fields of type
 * Integer, Long, Float, Double or String are mapped; other types, primitives included, are
 * skipped. rid holds the row id and is -1 until set, and the persistence calls hand the record to
 * StoreManager.
 */
package ai.ralnerel.yql.android.base.store.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public abstract class Store implements Serializable{
	
	private static final String[] EMPTY_STRING_ARRAY = new String[]{};
	
	/**
	 * Type codes for the colType argument of getColFromCursor.
	 */
	public static final int INT = 0;
	public static final int DOUBLE = 1;
	public static final int FLOAT = 2;
	public static final int STRING = 3;
	public static final int SHORT = 4;
	/**
	 * Row id, where -1 marks a record not yet in the table. As a public field it is seen by the
	 * reflective loops, which is why getCreateSQL and getValues skip it by name.
	 */
	public Long rid = -1L;
	

	/**
	 * Reads one column by type code. An unknown code such as 7 falls through to getString.
	 */
	public static Object getColFromCursor(final Cursor cursor, final int index, final int colType) {
		switch (colType) {
		case INT:
			return cursor.getInt(index);
		case DOUBLE:
			return cursor.getDouble(index);
		case STRING:
			return cursor.getString(index);
		case SHORT:
			return cursor.getShort(index);
		case FLOAT:
			return cursor.getFloat(index);
		}
		return cursor.getString(index);
	}
	
	public boolean isPersisted() {
		if (this.rid == -1)
			return false;
		return true;
	}

	/**
	 * Looks up the columns through StoreManager by getStoreName(), instead of reflecting as
	 * genCOLS does.
	 */
	public String[] getCOLS(){
		final String storeName = getStoreName();
		return StoreManager.getCOLS(storeName);
	}
	
	/**
	 * getFields returns public fields including inherited ones, so rid is in this list. Java does
	 * not specify the order of getFields, so column order must not be relied on.
	 */
	public String[] genCOLS(){
		final ArrayList<String> cols = new ArrayList<>();
		Field[] fields = this.getClass().getFields();
		for(Field field : fields){
			final String name = field.getName();
			if(Modifier.isStatic(field.getModifiers())){
				continue;
			}
			cols.add(name);
		}
		
		return cols.toArray(EMPTY_STRING_ARRAY);
	}
	
	
	public String getCreateSQL(){
		// rid is declared here as the autoincrement key, so the loop skips it. Example: a subclass
		// Note with public Integer count and public String title gives "CREATE TABLE Note( rid
		// INTEGER PRIMARY KEY AUTOINCREMENT ,count INTEGER,title TEXT)", with the two columns in
		// whatever order getFields yields.
		StringBuffer sb = new StringBuffer("CREATE TABLE "+this.getStoreName()+"( rid INTEGER PRIMARY KEY AUTOINCREMENT ");
		Field[] fields = this.getClass().getFields();

		for(Field field : fields){
			final String name = field.getName();
			if("rid".equals(name)
				|| Modifier.isStatic(field.getModifiers())){
				continue;
			}
			
		    Class<?> classz = field.getType();
		    if(classz.equals(Integer.class)){
		    	sb.append(","+name+" INTEGER");
		    }else if(classz.equals(Long.class)){
		    	sb.append(","+name+" LONG");
		    }else if(classz.equals(Float.class)){
		    	sb.append(","+name+" FLOAT");
		    }else if(classz.equals(Double.class)){
		    	sb.append(","+name+" DOUBLE");
		    }else if(classz.equals(String.class)){
		    	sb.append(","+name+" TEXT");
		    }
		}
		
		sb.append(")");
		return sb.toString();
	}

	public String getStoreName(){
		return this.getClass().getSimpleName();
	}
	
	/**
	 * Returns null here. Subclasses may override it.
	 */
	public String getPostCreatSQL(){
		return null;
	}
	
	public ContentValues getValues() throws Exception {
		ContentValues values =  new ContentValues();
		Field[] fields = this.getClass().getFields();
		for(Field field : fields){
			// rid is left out so the database assigns it on insert. Null field values are put as
			// nulls.
			final String name = field.getName();
			if("rid".equals(name)
					|| Modifier.isStatic(field.getModifiers())){
				continue;
			}
			
		    Class<?> classz = field.getType();
			Object obj = field.get(this);
			if(classz.equals(Integer.class)){
				values.put(name, obj==null ? null:(Integer)obj);
			}else if(classz.equals(Long.class)){
				values.put(name, obj==null ? null:(Long)obj);
			}else if(classz.equals(Float.class)){
				values.put(name, obj==null ? null:(Float)obj);
			}else if(classz.equals(Double.class)){
				values.put(name, obj==null ? null:(Double)obj);
			}else if(classz.equals(String.class)) {
				values.put(name, obj == null ? null : (String) obj);
			}
		}
		
		return values;
	}
	
	public void setValues(final Cursor cursor) throws Exception{
		
		Field[] fields = this.getClass().getFields();

		Object result;
		for(Field field : fields){
			final String name = field.getName();
			// Fields with no matching column (index -1) are left unchanged. Unlike getValues, this
			// loop does not skip rid, so a loaded record gets its row id from a rid column.
			int columnIndex = cursor.getColumnIndex(name);
			if(columnIndex == -1
					|| Modifier.isStatic(field.getModifiers())){
				continue;
			}
			
		    Class<?> classz = field.getType();
		    if(classz.equals(Integer.class)){
		    	// isNull is checked first so that SQL NULL becomes a null field instead of
		    	// whatever the numeric getter returns for it.
		    	result = cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex);
		    	field.set(this, result);
		    }else if(classz.equals(Long.class)){
		    	result = cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex);
		    	field.set(this, result);
		    }else if(classz.equals(Float.class)){
		    	result = cursor.isNull(columnIndex) ? null : cursor.getFloat(columnIndex);
		    	field.set(this, result);
		    }else if(classz.equals(Double.class)){
		    	result = cursor.isNull(columnIndex) ? null : cursor.getDouble(columnIndex);
		    	field.set(this, result);
		    }else if(classz.equals(String.class)){
		    	result = cursor.getString(columnIndex);
		    	field.set(this, result);
		    }
		}
	}
	
	public void setRid(Long rid){
		this.rid = rid;
	}
	
	public Long getRid(){
		return this.rid;
	}
	
	/**
	 * Passes this record and the condition string on to StoreManager.deleteByCondition.
	 */
	public void removeByCondition(final String condition) throws Exception{
		StoreManager.deleteByCondition(this,condition);
	}

	/**
	 * store, remove and update each pass this record to the matching StoreManager call and let its
	 * exceptions propagate.
	 */
	public void store() throws Exception{
		StoreManager.insert(this);
	}

	public void remove() throws Exception{
		StoreManager.delete(this);
	}

	public void update() throws Exception{
		StoreManager.update(this);
	}
}
