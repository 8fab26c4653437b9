function fillMemoWin(title, label, fn) {
	var memo = Ext.create('Ext.form.field.TextArea', {fieldLabel: label, labelAlign: 'top', allowBlank: false});
	var win = Ext.create('Ext.window.Window', {title: title, width: 400, height: 220, modal: true, layout: 'fit',
		bodyPadding: 5, items: memo,
		buttons: [{text: '确定', handler: function() {
			if (memo.isValid()) {
				win.close();
				fn(memo.getValue());
			}
		}}, {text: '取消', handler: function() { win.close(); }}]});
	win.show();
}
