#!/usr/bin/env python3
"""Writes the dialog resources that jet.Resource.readComponent reads:

  src/main/resources/resource/dialog/NAME.jdl   one binary dialog file each (dalvania.Reader format)
  src/main/resources/resource/JRDialog.properties and JRViewer.properties
                                                 the lines NAME_key=value of each dialog

from the table DIALOGS below. Run it from the repository root: python3 tools/jdl.py
Edit the table, not the written files. Every dialog holds just the components its code looks up.
A dialog root has a guitools.DialogLayout (dalvania.DialogLayoutReg); its children's bounds
x,y,w,h are in dialog units (x, w: quarter char widths; y, h: eighth font heights).
A .jdl is: str "@Mirevo Dialog Editor@", double version, then one component, each component
being str register name (a class in dalvania) and that register's data; str = int length +
bytes, numbers big-endian as java.io.DataOutput writes them.
"""
import os
import struct

VERSION = 1.1
DLU_LAYOUT = 'dalvania.DialogLayoutReg'

# kind: (register, component class)
KINDS = {
    'Button': ('ButtonReg', 'java.awt.Button'),
    'CmdButton': ('ButtonReg', 'jet.rptengine.ui.CommandButton'),
    'Label': ('LabelReg', 'java.awt.Label'),
    'Check': ('CheckboxReg', 'java.awt.Checkbox'),
    'Edit': ('TextFieldReg', 'guitools.toolkit.TextEditor'),
    'Valid': ('ValidationEditorReg', 'guitools.ValidationEditor'),
    'Area': ('TextAreaReg', 'java.awt.TextArea'),
    'Choice': ('ComponentReg', 'java.awt.Choice'),
    'List': ('ComponentReg', 'java.awt.List'),
    'Panel': ('ComponentReg', 'java.awt.Panel'),
    'Sheet': ('ComponentReg', 'guitools.sheetPanel'),
    'MCList': ('ComponentReg', 'guitools.MultiColumnList'),
    'Holder': ('CompHolderReg', 'guitools.CompHolder'),
    'Combo': ('DropdownComboReg', 'guitools.DropdownCombo'),
    'GTText': ('GTTextFieldReg', 'guitools.GTTextField'),
    'Grid': ('GridBoxReg', 'guitools.gridbox.GridBox'),
}

# (bundle, name, title or None for a Panel root, modal, resizable, layout w, h,
#  [(kind, name, (x, y, w, h), text), ...]); a Grid's text is its [(column name, title), ...]
OK, CANCEL, HELP = 'OK', 'Cancel', 'Help'
SUMMARY = [
    ('Choice', 'choicSums', (7, 7, 200, 12), ''),
    ('Holder', 'holder', (7, 25, 150, 150), ''),
    ('Button', 'btnAddToSumOn', (163, 25, 40, 14), '>>'),
    ('Edit', 'editSumOn', (209, 26, 114, 12), ''),
    ('Button', 'btnAddToBreakBy', (163, 45, 40, 14), '>>'),
    ('GTText', 'editBreakBy', (209, 46, 114, 12), ''),
    ('Choice', 'choiceFunc', (209, 66, 114, 12), ''),
    ('Button', 'btnInsert', (209, 86, 50, 14), 'Insert'),
    ('Button', 'btnDone', (45, 181, 50, 14), 'Apply'),
    ('Button', 'btnOK', (102, 181, 50, 14), OK),
    ('Button', 'btnClose', (159, 181, 50, 14), 'Close'),
    ('Button', 'btnHelp', (216, 181, 50, 14), HELP)]
DIALOGS = [
    ('JRDialog', 'AddProcedureDialog', 'Add Stored Procedures', True, False, 260, 160, [
        ('Holder', 'holdSPTree', (7, 7, 186, 146), ''),
        ('Button', 'btnAdd', (203, 7, 50, 14), 'Add'),
        ('Button', 'btnDone', (203, 25, 50, 14), 'Done'),
        ('Button', 'btnHelp', (203, 43, 50, 14), HELP)]),
    ('JRDialog', 'AddUDSDlg', 'User Data Source', True, False, 330, 250, [
        ('Edit', 'txtName', (60, 7, 200, 12), ''),
        ('Edit', 'txtClassName', (60, 23, 200, 12), ''),
        ('Button', 'btnBrowse', (266, 22, 57, 14), 'Browse...'),
        ('Label', 'lblImplement', (7, 39, 316, 10), 'Implements:'),
        ('Area', 'txtParameter', (7, 53, 316, 40), ''),
        ('Check', 'choColumns', (7, 98, 200, 10), 'Define the columns'),
        ('Grid', 'colList', (7, 112, 255, 110), [
            ('nameCol', 'Name'), ('SQLTypeCol', 'SQL Type'), ('precisionCol', 'Precision'),
            ('lengthCol', 'Length'), ('scaleCol', 'Scale'), ('radixCol', 'Radix')]),
        ('Button', 'btnAdd', (268, 112, 55, 14), 'Add'),
        ('Button', 'btnDelete', (268, 130, 55, 14), 'Delete'),
        ('Button', 'btnUp', (268, 148, 55, 14), 'Up'),
        ('Button', 'btnDown', (268, 166, 55, 14), 'Down'),
        ('Button', 'btnOK', (159, 229, 50, 14), OK),
        ('Button', 'btnCancel', (216, 229, 50, 14), CANCEL),
        ('Button', 'btnHelp', (273, 229, 50, 14), HELP)]),
    ('JRDialog', 'AliasDialog', 'Table Alias', True, False, 236, 96, [
        ('Label', 'lab1', (7, 7, 222, 10), ''),
        ('Label', 'lab2', (7, 19, 222, 10), ''),
        ('Label', 'labAlias', (7, 35, 80, 10), ''),
        ('Edit', 'tfdAlias', (90, 34, 139, 12), ''),
        ('Button', 'btnOk', (65, 75, 50, 14), OK),
        ('Button', 'btnCancel', (122, 75, 50, 14), CANCEL),
        ('Button', 'btnHelp', (179, 75, 50, 14), HELP)]),
    ('JRDialog', 'ExportToTextDlg', 'Export to Text', True, False, 260, 110, [
        ('Valid', 'txtExportTo', (7, 7, 186, 12), ''),
        ('Button', 'btnBrowse', (203, 6, 50, 14), 'Browse...'),
        ('Check', 'cbSDF', (7, 27, 120, 10), 'Delimited format'),
        ('Choice', 'chFormat', (7, 41, 120, 12), ''),
        ('Valid', 'txtDelimiter', (133, 41, 30, 12), ''),
        ('Check', 'cbRepeat', (7, 59, 186, 10), 'Repeat values of merged cells'),
        ('Button', 'btnOK', (89, 89, 50, 14), OK),
        ('Button', 'btnCancel', (146, 89, 50, 14), CANCEL),
        ('Button', 'btnHelp', (203, 89, 50, 14), HELP)]),
    ('JRDialog', 'FindDlg', 'Find', True, False, 250, 62, [
        ('Choice', 'IDC_COMBO2', (7, 7, 176, 12), ''),
        ('Check', 'IDC_RADIO1', (7, 27, 60, 10), 'Forward'),
        ('Check', 'IDC_RADIO2', (70, 27, 60, 10), 'Backward'),
        ('Button', 'IDNEXT', (193, 7, 50, 14), 'Find Next'),
        ('Button', 'IDCANCEL', (193, 25, 50, 14), CANCEL),
        ('Button', 'IDHELP', (193, 43, 50, 14), HELP)]),
    ('JRDialog', 'FindDlg1', 'Find', True, False, 250, 76, [
        ('Combo', 'IDC_COMBO1', (7, 7, 176, 12), ''),
        ('Check', 'IDC_CHECK1', (7, 27, 80, 10), 'Match case'),
        ('Check', 'IDC_CHECK2', (7, 41, 80, 10), 'Whole word'),
        ('Check', 'IDC_RADIO1', (95, 27, 60, 10), 'Forward'),
        ('Check', 'IDC_RADIO2', (95, 41, 60, 10), 'Backward'),
        ('Button', 'IDNEXT', (193, 7, 50, 14), 'Find Next'),
        ('Button', 'IDCANCEL', (193, 25, 50, 14), CANCEL),
        ('Button', 'IDHELP', (193, 43, 50, 14), HELP)]),
    ('JRDialog', 'FormulaDlg', 'Formula', True, True, 400, 220, [
        ('Panel', 'editPane', (7, 7, 386, 186), ''),
        ('Button', 'btnOK', (172, 199, 50, 14), OK),
        ('Button', 'btnCheck', (229, 199, 50, 14), 'Check'),
        ('Button', 'btnCancel', (286, 199, 50, 14), CANCEL),
        ('Button', 'btnHelp', (343, 199, 50, 14), HELP)]),
    ('JRDialog', 'InputNameDlg', '', True, False, 220, 66, [
        ('Label', 'lblPrompt', (7, 7, 206, 10), ''),
        ('Edit', 'txtName', (7, 21, 206, 12), ''),
        ('Button', 'btnOK', (106, 45, 50, 14), OK),
        ('Button', 'btnCancel', (163, 45, 50, 14), CANCEL)]),
    ('JRDialog', 'InputParaValueDialog', 'Parameter Values', True, False, 300, 150, [
        ('Holder', 'holdPanel', (7, 7, 286, 100), ''),
        ('Label', 'lblPrompt', (7, 111, 286, 10), ''),
        ('Button', 'btnOK', (129, 129, 50, 14), OK),
        ('Button', 'btnCancel', (186, 129, 50, 14), CANCEL),
        ('Button', 'btnHelp', (243, 129, 50, 14), HELP)]),
    ('JRDialog', 'NewClassDialog', 'New Class', True, False, 240, 80, [
        ('Edit', 'fldName', (7, 7, 226, 12), ''),
        ('Choice', 'choiceInherit', (7, 23, 226, 12), ''),
        ('Edit', 'fldDesc', (7, 39, 226, 12), ''),
        ('Button', 'btnOK', (69, 59, 50, 14), OK),
        ('Button', 'btnCancel', (126, 59, 50, 14), CANCEL),
        ('Button', 'btnHelp', (183, 59, 50, 14), HELP)]),
    ('JRDialog', 'OpenExistRptPanel', None, False, False, 260, 150, [
        ('Edit', 'txtCatalog', (7, 7, 186, 12), ''),
        ('Button', 'btnBrowse', (203, 6, 50, 14), 'Browse...'),
        ('MCList', 'lstFile', (7, 25, 186, 84), ''),
        ('Edit', 'txtReport', (7, 113, 186, 12), ''),
        ('Choice', 'chcType', (7, 129, 186, 12), ''),
        ('Button', 'btnOpen', (203, 25, 50, 14), 'Open'),
        ('Button', 'btnCancel', (203, 43, 50, 14), CANCEL),
        ('Button', 'btnHelp', (203, 61, 50, 14), HELP)]),
    ('JRDialog', 'ParamInputDialog', 'Parameter Values', True, False, 260, 140, [
        ('Sheet', 'sheetPanel', (7, 7, 246, 106), ''),
        ('CmdButton', 'buttonOk', (32, 119, 50, 14), OK),
        ('CmdButton', 'buttonDefault', (89, 119, 50, 14), 'Default'),
        ('CmdButton', 'buttonCancel', (146, 119, 50, 14), CANCEL),
        ('CmdButton', 'buttonHelp', (203, 119, 50, 14), HELP)]),
    ('JRDialog', 'ParameterDialog', None, False, False, 260, 100, [
        ('Edit', 'fldName', (7, 7, 186, 12), ''),
        ('Edit', 'fldPrompt', (7, 23, 186, 12), ''),
        ('Choice', 'choiceType', (7, 39, 186, 12), ''),
        ('Edit', 'fldDefaultValue', (7, 55, 186, 12), ''),
        ('Label', 'defautlPrompValueLable', (7, 71, 186, 10), 'Format: '),
        ('Button', 'btnOK', (203, 7, 50, 14), OK),
        ('Button', 'btnCancel', (203, 25, 50, 14), CANCEL),
        ('Button', 'btnCheck', (203, 43, 50, 14), 'Check'),
        ('Button', 'btnHelp', (203, 61, 50, 14), HELP)]),
    ('JRDialog', 'SearchReportDialog', 'Search Reports', False, False, 280, 190, [
        ('Edit', 'txtContent', (7, 7, 150, 12), ''),
        ('Choice', 'choBy', (163, 7, 53, 12), ''),
        ('Check', 'chkReport', (7, 23, 70, 10), 'Reports'),
        ('Check', 'chkFolder', (80, 23, 70, 10), 'Folders'),
        ('Check', 'chkCase', (7, 37, 90, 10), 'Ignore case'),
        ('Check', 'chkSubFolder', (100, 37, 110, 10), 'Search subfolders'),
        ('Edit', 'txtFolder', (7, 51, 209, 12), ''),
        ('List', 'lstResult', (7, 69, 266, 114), ''),
        ('Button', 'btnFind', (223, 7, 50, 14), 'Find'),
        ('Button', 'btnNewFind', (223, 25, 50, 14), 'New Search'),
        ('Button', 'btnCancel', (223, 43, 50, 14), 'Close')]),
    ('JRDialog', 'SetNewCatNameDlg', 'New Catalog', True, False, 260, 66, [
        ('Edit', 'editName', (7, 7, 186, 12), ''),
        ('Edit', 'editDir', (7, 23, 186, 12), ''),
        ('Button', 'btnBrowser', (203, 22, 50, 14), 'Browse...'),
        ('Button', 'btnOK', (89, 45, 50, 14), OK),
        ('Button', 'btnCancel', (146, 45, 50, 14), CANCEL),
        ('Button', 'btnHelp', (203, 45, 50, 14), HELP)]),
    ('JRDialog', 'SummaryDlg0', 'Summary', False, False, 330, 200, SUMMARY),
    ('JRDialog', 'SummaryDlg1', 'Summary', False, False, 330, 200, SUMMARY),
    ('JRDialog', 'SummaryDlgName', 'Summary Name', True, False, 200, 50, [
        ('Edit', 'editName', (7, 7, 186, 12), ''),
        ('Button', 'btnOK', (86, 29, 50, 14), OK),
        ('Button', 'btnCancel', (143, 29, 50, 14), CANCEL)]),
    ('JRDialog', 'UDSEditorDlg', 'Data Source Driver', True, False, 260, 120, [
        ('Edit', 'fldDriverName', (7, 7, 246, 12), ''),
        ('Check', 'chcURL', (7, 25, 60, 10), 'URL'),
        ('Edit', 'fldURL', (70, 24, 183, 12), ''),
        ('Check', 'chcDriver', (7, 43, 60, 10), 'Class'),
        ('Choice', 'lstScheme', (70, 42, 60, 12), ''),
        ('Edit', 'fldClassName', (133, 42, 120, 12), ''),
        ('Edit', 'fldParams', (70, 60, 183, 12), ''),
        ('Button', 'btnOK', (146, 99, 50, 14), OK),
        ('Button', 'btnCancel', (203, 99, 50, 14), CANCEL)]),
    ('JRDialog', 'UDSManagerDlg', 'Data Source Drivers', True, False, 260, 130, [
        ('List', 'lstDrivers', (7, 7, 186, 116), ''),
        ('Button', 'btnAdd', (203, 7, 50, 14), 'Add...'),
        ('Button', 'btnEdit', (203, 25, 50, 14), 'Edit...'),
        ('Button', 'btnRemove', (203, 43, 50, 14), 'Remove'),
        ('Button', 'btnOK', (203, 73, 50, 14), OK),
        ('Button', 'btnCancel', (203, 91, 50, 14), CANCEL),
        ('Button', 'btnHelp', (203, 109, 50, 14), HELP)]),
    ('JRDialog', 'WherePortionpnlButton', None, False, False, 300, 22, [
        ('Button', 'btnOK', (7, 4, 50, 14), OK),
        ('Button', 'btnCheck', (64, 4, 50, 14), 'Check'),
        ('Button', 'btnShowSQL', (121, 4, 50, 14), 'Show SQL'),
        ('Button', 'btnCancel', (178, 4, 50, 14), CANCEL),
        ('Button', 'btnHelp', (235, 4, 50, 14), HELP)]),
    ('JRDialog', 'WherePortionpnlControl', None, False, False, 300, 38, [
        ('Edit', 'fldName', (7, 5, 150, 12), ''),
        ('Choice', 'chcType', (163, 5, 80, 12), ''),
        ('Choice', 'chcQuery', (7, 21, 150, 12), ''),
        ('Button', 'btnQuery', (163, 20, 80, 14), 'Show Query')]),
    ('JRViewer', 'PrintSettingDlg', 'Print Settings', True, False, 220, 90, [
        ('Check', 'radioAll', (7, 7, 60, 10), 'All pages'),
        ('Check', 'radioPages', (7, 21, 50, 10), 'Pages'),
        ('Edit', 'fldFrom', (60, 20, 40, 12), ''),
        ('Edit', 'fldTo', (106, 20, 40, 12), ''),
        ('Choice', 'choiceLineNumber', (7, 39, 90, 12), ''),
        ('Button', 'btnTest', (103, 38, 50, 14), 'Test'),
        ('Button', 'btnOK', (106, 69, 50, 14), OK),
        ('Button', 'btnCancel', (163, 69, 50, 14), CANCEL)]),
]


def s(text):
    b = text.encode('ascii')
    return struct.pack('>i', len(b)) + b


def boolean(v):
    return struct.pack('>?', v)


def i32(v):
    return struct.pack('>i', v)


def ptext(key):
    return boolean(True) + s(key) if key else boolean(False)


def common(name):
    # name, visible, enabled, bounds key, no foreground, background or font
    return s(name) + boolean(True) + boolean(True) + s(name) + boolean(False) * 3


def component(kind, name, text, props):
    reg, cls = KINDS[kind]
    key = name + '.text' if text and kind != 'Grid' else None
    if key:
        props.append((key, text))
    if reg == 'TextAreaReg':  # rows, columns, scroll bars (vertical only)
        return s(reg) + s(cls) + i32(0) + i32(0) + i32(1) + common(name) + ptext(None) + boolean(True)
    out = s(reg) + s(cls)
    if reg == 'CompHolderReg':  # margins 2, 2 and a lowered border; keeps its own layout
        return out + i32(2) + i32(2) + struct.pack('>h', 1) + common(name) + i32(2) + i32(0)
    if reg == 'DropdownComboReg':  # not sorted
        return out + boolean(False) + common(name)
    if reg == 'GridBoxReg':  # no rows, default row height; keeps its own layout
        out += i32(0) + i32(0) + common(name) + i32(2) + i32(18) + boolean(True) + i32(len(text))
        for col, title in text:
            props.append((col + '.text', title))
            out += s('GridBoxColReg') + s('guitools.gridbox.TextColumn') + ptext(col + '.text') + common(col)
            props.append((col, '0,0,60,18'))
        return out
    out += common(name)
    if reg in ('ButtonReg', 'GTTextFieldReg'):
        return out + ptext(key)
    if reg == 'LabelReg':
        return out + ptext(key) + i32(0)
    if reg == 'CheckboxReg':
        return out + ptext(key) + boolean(False)
    if reg in ('TextFieldReg', 'ValidationEditorReg'):
        return out + ptext(key) + boolean(True)
    return out


def dialog(title, modal, resizable, w, h, name, children, props):
    dlu = s(DLU_LAYOUT) + i32(w) + i32(h)
    kids = i32(len(children)) + b''.join(children)
    if title is None:  # a Panel root: its own bounds (pixels) and a dialog layout
        props.append(('panel', '0,0,%d,%d' % (w * 7 // 4, h * 2)))
        return s('ContainerReg') + s('java.awt.Panel') + common('panel') + i32(1) + dlu + kids
    props.append(('title', title))
    return s('DialogReg') + ptext('title') + boolean(modal) + boolean(True) + dlu + boolean(resizable) + kids


def main():
    root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'resource')
    os.makedirs(os.path.join(root, 'dialog'), exist_ok=True)
    tables = {}
    for bundle, name, title, modal, resizable, w, h, comps in DIALOGS:
        props = []
        children = []
        for kind, cname, bounds, text in comps:
            props.append((cname, '%d,%d,%d,%d' % bounds))
            children.append(component(kind, cname, text, props))
        body = s('@Mirevo Dialog Editor@') + struct.pack('>d', VERSION) \
            + dialog(title, modal, resizable, w, h, name, children, props)
        with open(os.path.join(root, 'dialog', name + '.jdl'), 'wb') as f:
            f.write(body)
        tables.setdefault(bundle, []).extend('%s_%s=%s\n' % (name, k, v) for k, v in props)
    for bundle, lines in tables.items():
        with open(os.path.join(root, bundle + '.properties'), 'w', newline='\n') as f:
            f.write('# Dialog tables written by tools/jdl.py: NAME_key=value, one dialog per block.\n')
            f.writelines(lines)


if __name__ == '__main__':
    main()
