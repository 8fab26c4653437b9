// 增删改查表格页，风险对象与公共参数页面共用；c.fields 的第一项为ID，前两项必填
function crudGrid(c) {
	var store = Ext.create('Ext.data.Store', {
		fields: Ext.Array.pluck(c.fields, 'name'),
		pageSize: 20,
		autoLoad: true,
		proxy: {type: 'ajax', url: c.list, extraParams: {f: c.listF, ssId: c.ssId},
			reader: {type: 'json', root: 'datas', totalProperty: 'total'}}
	});
	function send(url, params, done) {
		Ext.Ajax.request({url: url, params: Ext.apply({f: c.editF, ssId: c.ssId}, params),
			success: function(resp) {
				var r = Ext.decode(resp.responseText);
				Ext.Msg.alert('提示', r.msg);
				if (r.success) {
					if (done) done();
					store.load();
				}
			},
			failure: function() { Ext.Msg.alert('提示', '请求失败'); }});
	}
	function edit(rec) {
		var form = Ext.create('Ext.form.Panel', {bodyPadding: 10, defaults: {anchor: '100%'},
			items: Ext.Array.map(c.fields, function(d, i) {
				return Ext.apply({xtype: 'textfield', name: d.name, fieldLabel: d.text, allowBlank: i > 1, readOnly: i == 0 && !!rec}, d.field);
			})});
		if (rec) form.getForm().loadRecord(rec);
		var win = Ext.create('Ext.window.Window', {title: (rec ? '修改' : '新增') + c.title, width: 520, modal: true,
			layout: 'fit', items: form, buttons: [{text: '保存', handler: function() {
				if (form.getForm().isValid()) send(rec ? c.update : c.insert,
					form.getForm().getValues(), function() { win.close(); });
			}}, {text: '取消', handler: function() { win.close(); }}]});
		win.show();
	}
	function selected(fn) {
		var rec = grid.getSelectionModel().getSelection()[0];
		if (rec) fn(rec); else Ext.Msg.alert('提示', '请选择一行');
	}
	var grid = Ext.create('Ext.grid.Panel', {title: c.title, store: store,
		columns: Ext.Array.map(c.fields, function(d) { return {text: d.text, dataIndex: d.name, width: d.width, flex: d.width ? 0 : 1}; }),
		tbar: [{text: '新增', handler: function() { edit(); }},
			{text: '修改', handler: function() { selected(edit); }},
			{text: '删除', handler: function() { selected(function(rec) {
				Ext.Msg.confirm('提示', '确定删除？', function(b) {
					var id = {};
					id[c.fields[0].name] = rec.get(c.fields[0].name);
					if (b == 'yes') send(c.del, id);
				});
			}); }}],
		bbar: Ext.create('Ext.PagingToolbar', {store: store, displayInfo: true})});
	Ext.create('Ext.container.Viewport', {layout: 'fit', items: grid});
}
