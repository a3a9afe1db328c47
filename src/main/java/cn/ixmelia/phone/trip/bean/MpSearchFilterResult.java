package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class MpSearchFilterResult implements Serializable {
	public String status;
	public List<DataBean> data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public List<DataBean> getData() { return data; }
	public void setData(List<DataBean> data) { this.data = data; }
	public static class DataBean implements Serializable {
		public String type;
		public List<OrderbyBean> orderby;
		public List<FilterBean> filter;
		public String getType() { return type; }
		public void setType(String type) { this.type = type; }
		public List<OrderbyBean> getOrderby() { return orderby; }
		public void setOrderby(List<OrderbyBean> orderby) { this.orderby = orderby; }
		public List<FilterBean> getFilter() { return filter; }
		public void setFilter(List<FilterBean> filter) { this.filter = filter; }
		public static class OrderbyBean implements Serializable {
			public String fieldname;
			public String name;
			public String value;
			public boolean select;
			public String getFieldname() { return fieldname; }
			public void setFieldname(String fieldname) { this.fieldname = fieldname; }
			public String getName() { return name; }
			public void setName(String name) { this.name = name; }
			public String getValue() { return value; }
			public void setValue(String value) { this.value = value; }
			public boolean isSelect() { return select; }
			public void setSelect(boolean select) { this.select = select; }
		}
		public static class FilterBean implements Serializable {
			public String type;
			public String name;
			public List<FiltersBean> filters;
			public String getType() { return type; }
			public void setType(String type) { this.type = type; }
			public String getName() { return name; }
			public void setName(String name) { this.name = name; }
			public List<FiltersBean> getFilters() { return filters; }
			public void setFilters(List<FiltersBean> filters) { this.filters = filters; }
			public static class FiltersBean implements Serializable {
				public String fieldname;
				public String name;
				public String value;
				public boolean select;
				public String getFieldname() { return fieldname; }
				public void setFieldname(String fieldname) { this.fieldname = fieldname; }
				public String getName() { return name; }
				public void setName(String name) { this.name = name; }
				public String getValue() { return value; }
				public void setValue(String value) { this.value = value; }
				public boolean isSelect() { return select; }
				public void setSelect(boolean select) { this.select = select; }
			}
		}
	}
}
